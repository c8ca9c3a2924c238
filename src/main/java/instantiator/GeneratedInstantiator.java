package instantiator;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.objenesis.instantiator.annotations.Instantiator;
import org.objenesis.instantiator.annotations.Typology;
import org.objenesis.instantiator.ObjectInstantiator;
import org.objenesis.ObjenesisException;
import org.objenesis.instantiator.basic.ClassDefinitionUtils;

/**
 * An {@link ObjectInstantiator} that delegates all its instantiation to a dynamically built instantiator
 *
 * @param <T> type to instantiate
 */
@Instantiator(Typology.STANDARD)
public class GeneratedInstantiator<T> implements ObjectInstantiator<T> {

    /**
     * The constant pool tag for utf8 is 1
     */
    static public final int TAG_UTF8 = 1;
    /**
     * tag 2 is unused
     */
    static public final int TAG_UNUSED_2 = 2;

    /**
     * The constant pool tag for integers is 3
     */
    static public final int TAG_INTEGER = 3;

    /**
     * The constant pool tag for floats is 4
     */
    static public final int TAG_FLOAT = 4;

    /**
     * The constant pool tag for longs is 5
     */
    static public final int TAG_LONG = 5;

    /**
     * The constant pool tag for classes is 7
     */
    static public final int TAG_CLASS = 7;

    /**
     * The constant pool tag for strings is 8
     */
    static public final int TAG_STRING = 8;

    /**
     * The constant pool tag for field refs is 9
     */
    static public final int TAG_FIELDREF = 9;

    /**
     * The constant pool tag for method refs is 10
     */
    static public final int TAG_METHODREF = 10;

    /**
     * The constant pool tag for interface method refs is 11
     */
    static public final int TAG_INTERFACE_METHODREF = 11;

    /**
     * The constant pool tag for name and type is 12
     */
    static public final int TAG_NAME_AND_TYPE = 12;

    /**
     * Tag 13 is unused
     */
    static public final int TAG_UNUSED_13 = 13;

    /**
     * Tag 14 is unused
     */
    static public final int TAG_UNUSED_14 = 14;

    /**
     * The constant pool tag for method handles is 15
     */
    static public final int TAG_METHOD_HANDLE = 15;

    /**
     * The constant pool tag for method type is 16
     */
    static public final int TAG_METHOD_TYPE = 16;

    /**
     * The constant pool tag for the dynamic tag is 17
     */
    static public final int TAG_DYNAMIC = 17;

    /**
     * The constant pool tag for invoke dynamics is 18
     */
    static public final int TAG_INVOKE_DYNAMIC = 18;

    /**
     * The constant_pool_count of the class file that we're building
     */
    static public int constantPoolCount = 19;

    /**
     * Name of the constructor to use in the class file
     */
    public static final String CONSTRUCTOR_NAME = "<init>";

    /**
     * The descriptor of the constructor used in the class file
     */
    public static final String VOID_DESCRIPTOR = "()V";

    /**
     * byte code that calls the super constructor
     *
     * aload_0 // load this onto the stack
     * invokespecial into constantPool[13] // look up the constructor in the constant pool and invoke it with this as the arg
     * return
     */
    public static final byte[] SUPER_CONSTRUCTOR_CODE = {
            (byte)0x2a,
            (byte)0xb7,
            (byte)0x00, (byte)0x0d,
            (byte)0xb1,
    };

    /**
     * The length of the Code attribute that calls the super constructor
     * It's the length of the byte codes plus 12 bytes: max stack and max locals (2 bytes each),
     * the code length (4 bytes), the exception table length and the attribute count (2 bytes each)
     */
    public static final int SUPER_CONSTRUCTOR_CODE_LENGTH = SUPER_CONSTRUCTOR_CODE.length + (2*6);

    /**
     * byte code that instantiates an object of the desired type
     *
     * new constantPool[17] // instantiate this type from constantPool[17]
     * dup // copy the object on the top of stack, so there will be two onto the stack
     * invokespecial into constantPool[13] // invoke the constructor on constantPool[13]
     * areturn // pop the topmost return it to the caller
     */
    public static final byte[] NEW_INSTANCE_CODE = {
            (byte)0xbb,
            (byte)0x00, (byte)0x11,
            (byte)0x59,
            (byte)0xb7,
            (byte)0x00, (byte)0x0d,
            (byte)0xb0,
    };

    /**
     * The length of the Code attribute that instantiates an instance of the desired type
     * It's the length of the byte codes plus 12 bytes: max stack and max locals (2 bytes each),
     * the code length (4 bytes), the exception table length and the attribute count (2 bytes each)
     */
    public static final int NEW_INSTANCE_CODE_LENGTH = NEW_INSTANCE_CODE.length + (2*6);

    /**
     * Built once in the constructor; every newInstance call is forwarded here.
     */
    public ObjectInstantiator<T> delegate;

    public GeneratedInstantiator(Class<T> type)  {
        super();
        delegate = defineDelegate(type);
    }

    public ObjectInstantiator<T> getDelegate() {
        return delegate;
    }

    /**
     * Reuses a class already defined under the derived name in this class's loader and generates
     * bytes only when none exists, so repeated construction for the same name defines one class.
     * Definition and instantiation failures surface as ObjenesisException.
     */
    @SuppressWarnings("unchecked")
    public final <T> ObjectInstantiator<T> defineDelegate(Class<T> type) {
        String name = type.getName().replace('.', '$');
        // Example: for a type named pkg.Foo, built from this class, the generated name
        // is instantiator.GeneratedInstantiator$$$pkg$Foo.
        String className = getClass().getName() + "$$$" + name;
        Class<?> clazz = ClassDefinitionUtils.getExistingClass(getClass().getClassLoader(), className);
        if (clazz == null) {
            byte[] bytes;
            bytes = generateClassBytes(type, className);
            try {
                clazz = ClassDefinitionUtils.defineClass(className, bytes, getClass().getClassLoader());
            } catch (Exception e) {
                throw new ObjenesisException(e);
            }
        }
        try {
            // The generated class has a public no-arg constructor for Class.newInstance to call.
            // The raw cast holds because the class file lists Instantiator as its interface.
            return (ObjectInstantiator) clazz.newInstance();
        } catch (InstantiationException e) {
            throw new ObjenesisException(e);
        } catch (IllegalAccessException e) {
            throw new ObjenesisException(e);
        }
    }

    /**
     * Generates the class file for a MagicAccessorImpl subclass producing instances of the desired type
     *
     * @param type the type the generated class instantiates
     * @param generatedClassName the name of the generated class
     * @return raw ByteCode
     */
    public final byte[] generateClassBytes(Class<?> type, String generatedClassName) {
        // The class file stores class names in internal form, with slashes instead of dots.
        String className = ClassDefinitionUtils.classNameToInternalClassName(generatedClassName);
        ByteArrayOutputStream fa = new ByteArrayOutputStream(1000);
        DataOutputStream dis = null;
        try {
            dis = new DataOutputStream(fa);
            dis.write(ClassDefinitionUtils.MAGIC);
            dis.write(ClassDefinitionUtils.VERSION);

            // The count is one more than the number of entries, so 19 covers slots 1 to 18. Each
            // entry below fills the next slot in order, and the headers and both code arrays refer
            // to slots by number. Inserting or removing an entry shifts every later index.
            dis.writeShort(constantPoolCount); // constant_pool count
            dis.writeByte(TAG_CLASS); // constantPool[1]: CTC_Class
            dis.writeShort(7); // index class_type_index
            dis.writeByte(TAG_CLASS); // constantPool[2]: CTC_Class
            dis.writeShort(8); // index class_type_index
            // writeUTF emits a 2-byte length followed by modified UTF-8, which is the layout of a
            // Utf8 entry after its tag. This fills slots 3 and 4.
            dis.writeByte(TAG_UTF8);
            dis.writeUTF(CONSTRUCTOR_NAME);
            dis.writeByte(TAG_UTF8);
            dis.writeUTF(VOID_DESCRIPTOR);
            // Slot 5 names the Code attribute of both methods.
            dis.writeByte(TAG_UTF8);
            dis.writeUTF("Code");
            dis.writeByte(TAG_UTF8);
            dis.writeUTF("L"+className+";");
            // Slot 7 holds this class's name, referenced by slot 1.
            dis.writeByte(TAG_UTF8);
            dis.writeUTF(className);
            dis.writeByte(TAG_UTF8);
            dis.writeUTF("sun/reflect/MagicAccessorImpl"); // i.e. super class
            dis.writeByte(TAG_CLASS); // constantPool[9]: CTC_Class
            dis.writeShort(10); // i.e. CTC_Utf8bytes($interface-name)
            dis.writeByte(TAG_UTF8);
            dis.writeUTF(ObjectInstantiator.class.getName().replace('.', '/')); // e.g. org/foo
            dis.writeByte(TAG_UTF8);
            dis.writeUTF("newInstance");
            dis.writeByte(TAG_UTF8);
            dis.writeUTF("()Ljava/lang/Object;");
            // Slot 13 resolves to java/lang/Object.<init>()V. Both code arrays invoke it through
            // index 0x000d.
            dis.writeByte(TAG_METHODREF); // constantPool[13]: CTC_Methodref
            dis.writeShort(14); // i.e. CTC_Class(java/lang/Object)
            dis.writeShort(16); // i.e. CTC_NameAndType(CTC_Utf8bytes(CONSTRUCTOR_NAME), CTC_Utf8bytes(VOID_DESCRIPTOR))
            dis.writeByte(TAG_CLASS); // constantPool[14]
            dis.writeShort(15); // i.e. CTC_Utf8bytes(java/lang/Object)
            dis.writeByte(TAG_UTF8);
            dis.writeUTF("java/lang/Object");
            dis.writeByte(TAG_NAME_AND_TYPE); // constantPool[16]
            dis.writeShort(3); // i.e. CTC_Utf8bytes(CONSTRUCTOR_NAME)
            dis.writeShort(4); // i.e. CTC_Utf8bytes(VOID_DESCRIPTOR)
            // Slot 17 is the target type, which the new instruction in NEW_INSTANCE_CODE reaches
            // through index 0x0011.
            dis.writeByte(TAG_CLASS); // constantPool[17]
            dis.writeShort(18); // i.e. CTC_Utf8bytes($type-name)
            dis.writeByte(TAG_UTF8);
            dis.writeUTF(ClassDefinitionUtils.classNameToInternalClassName(type.getName()));

            // 33 is 0x0021 (ACC_PUBLIC | ACC_SUPER). Adding 16 (ACC_FINAL) gives 0x0031.
            dis.writeShort(33 + 16); // access flags: ACC_PUBLIC, ACC_FINAL, ACC_SUPER
            dis.writeShort(1); //class_index: This class (index into constant_pool table)
            dis.writeShort(2); //super_index: Super class (index into constant_pool table) . . . .

            //
            // interfaces
            //
            dis.writeShort(1); // interface count
            // Declaring Instantiator here is what makes the cast in defineDelegate succeed.
            dis.writeShort(9); // interface = constantPool[9]: CTC_Class

            //
            // fields
            //
            dis.writeShort(0); // field count

            //
            // methods
            //
            dis.writeShort(2); // method count

            // constructor
            dis.writeShort(1); // method flags, ACC_PUBLIC
            dis.writeShort(3); // method name index
            dis.writeShort(4); // method descriptor index

            //
            // attributes
            //
            dis.writeShort(1); // attribute count
            dis.writeShort(5); // attribute's index
            // attribute_length excludes the 6-byte name index and length header: 5 code bytes + 12
            // = 17.
            dis.writeInt(SUPER_CONSTRUCTOR_CODE_LENGTH);
            dis.writeShort(0); // maximum stack
            // The single local slot holds this.
            dis.writeShort(1); // maximum local
            dis.writeInt(SUPER_CONSTRUCTOR_CODE.length); // byte count
            dis.write(SUPER_CONSTRUCTOR_CODE); // code

            dis.writeShort(0); // exception count
            dis.writeShort(0); // attribute count

            // newInstance
            dis.writeShort(1); // method flags, ACC_PUBLIC
            // The name newInstance and descriptor ()Ljava/lang/Object; match
            // Instantiator.newInstance after erasure of T, so this method implements it.
            dis.writeShort(11); // method name index
            dis.writeShort(12); // method descriptor index

            //
            // attributes
            //
            dis.writeShort(1); // attribute count
            dis.writeShort(5); // attribute's index
            // 8 code bytes + 12 = 20.
            dis.writeInt(NEW_INSTANCE_CODE_LENGTH);
            // new followed by dup leaves two references on the stack before invokespecial consumes
            // one.
            dis.writeShort(2); // maximum stack
            dis.writeShort(1); // maximum local
            dis.writeInt(NEW_INSTANCE_CODE.length); // byte count
            // The constructor invoked on the new object is Object's, so none of the target type's
            // own constructors run and its fields keep default values.
            dis.write(NEW_INSTANCE_CODE); // code

            dis.writeShort(0); // exception count
            dis.writeShort(0); // attribute count

            //
            // class attributes
            //
            dis.writeShort(0); // attribute count
        } catch (IOException e) {
            // Only the in-memory stream is written, and any IOException is rethrown wrapped.
            throw new ObjenesisException(e);
        } finally {
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException e) {
                    throw new ObjenesisException(e);
                }
            }
        }

        // The buffer is still readable here because closing a ByteArrayOutputStream has no effect.
        return fa.toByteArray();
    }

    @Override
    public T newInstance() {
        return delegate.newInstance();
    }
}

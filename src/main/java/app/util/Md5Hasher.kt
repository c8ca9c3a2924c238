package app.util

import java.security.MessageDigest

object Md5Hasher {

    /**
     * 对传入字符串进行MD5加密
     *
     * @param data 待加密数据
     * @return 返回32位MD5码
     */
    @JvmStatic
    fun md5(data: String): String {
        // toByteArray encodes as UTF-8, so non-ASCII input hashes its UTF-8 bytes.
        val md = MessageDigest.getInstance("MD5")//拿到一个MD5转换器（如果想要SHA1参数换成SHA1）
        md.update(data.toByteArray())//输入的字符串转换成字节数组
        val byteArray = md.digest()//转换并返回结果，也是字节数组，包含16个元素
        //字符数组转换成字符串返回
        return hex(byteArray)
    }


    /**
     * 字节数组转换成字符串
     *
     * @param byteArray 字节数组
     * @return 合并成字符串
     */
    private fun hex(byteArray: ByteArray): String {
        // Output is 32 lowercase hex characters, two per byte. For example, byte -1 becomes 255
        // and then "ff", and byte 10 becomes "0a".
        val str = StringBuffer("")
        for (i in byteArray.indices) {
            var a = byteArray[i].toInt()//拿出字节数组中的每一个元素
            if (a < 0) {
                a += 256 //这里+=256相当于转成二进制后最高位符号位由1变成0，这样就只有正数了
            }
            if (a < 16) {//不够16进制， 拼接一个0，也就是不够两位数，高位补0
                str.append("0")
            }
            str.append(Integer.toHexString(a))//Integer.toHexString(a)把a转成16进制，然后拼接
        }
        return str.toString()
    }
}

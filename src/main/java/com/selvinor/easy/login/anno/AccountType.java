/*
 * Source-only marker annotation with no members. It can be placed on fields, parameters, local
 * variables and type parameters, and is dropped at compile time.
 */
package com.selvinor.easy.login.anno;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.SOURCE)
@Target(value = {ElementType.FIELD, ElementType.PARAMETER, ElementType.LOCAL_VARIABLE, ElementType.TYPE_PARAMETER})
public @interface AccountType {
}

/*
 * Declares a public class that has no fields or methods.
 */
package com.dalveria.ontime.eclipse.validation;

public class NotEmptyValidator {

}

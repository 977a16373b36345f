/*
 * Names eight field value kinds; ordinals run from FieldTypeDouble 0 to FieldTypeComments 7.
 */
package com.dalveria.ontime.eclipse.model;

public enum FieldType
{
   FieldTypeDouble,
   FieldTypeString,
   FieldTypeDateTime,
   FieldTypePickList,
   FieldTypeText,
   FieldTypeBoolean,
   FieldTypeHyperlink,
   FieldTypeComments,
};

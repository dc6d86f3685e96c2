/*
 * Declares an empty public class with no fields or methods.
 */
package com.mibezo.studentlink;

public class DataBindingTriggerClass {

}

/*
 * A public class with no fields, constructors or methods.
 */
package com.valdalor.world;

public class DataBindingTriggerClass {
}

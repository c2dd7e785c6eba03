/*
 * An empty class with no fields or methods, carrying no data.
 */
package com.ralravex.event;

public class RegistryEventStub {

}

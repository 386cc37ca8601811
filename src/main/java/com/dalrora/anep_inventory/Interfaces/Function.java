/*
 * Callback with no arguments or result; implementers put their action in do_function.
 */
package com.dalrora.anep_inventory.Interfaces;

public interface Function {
    public void do_function();
}

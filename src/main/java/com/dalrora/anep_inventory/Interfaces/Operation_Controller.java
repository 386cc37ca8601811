/*
 * Receives a request named by an int operation id, with a message and an untyped argument array.
 */
package com.dalrora.anep_inventory.Interfaces;

public interface Operation_Controller {
    public void onOperationRequested(int operation_id, String message, Object[] objects);
}

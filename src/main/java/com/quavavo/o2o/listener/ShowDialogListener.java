/*
 * Callback base with four empty action hooks taking a message or an object; subclasses override
 * only the ones they use.
 */
package com.quavavo.o2o.listener;

public class ShowDialogListener {

    public void setPositiveAction(String message){

    }
    public void setOnCancelAction(String message){

    }
    public void setOtherAction(String message){

    }
    public void setOnObjectAction(Object obj){

    }
}

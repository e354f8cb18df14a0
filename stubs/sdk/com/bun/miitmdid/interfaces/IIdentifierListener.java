// Stand-in for the MSA OAID SDK (not served by any registry): the listener for the device ids.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}

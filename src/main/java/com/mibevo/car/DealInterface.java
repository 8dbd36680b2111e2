package com.mibevo.car;

import com.mibevo.core.oms2.pta.PTAOrder;
import com.mibevo.port.MessageCommand;

/**
 * A post-trade deal as the cancel-and-rebook framework handles it, whatever its kind: its lock,
 * its editing state, its validation and its panel.
 */
public interface DealInterface {

    PTAOrder getPTAOrder();

    /** The state's name. */
    String getStatus();

    long getIDForLocking();

    long getGtmsID();

    /** The user holding the deal's lock, or null. */
    String getLocker();

    void setLocker(String locker);

    MessageCommand getRequestLockCommand();

    MessageCommand getReleaseLockCommand();

    void setPtaCarDetailEditable(boolean editable);

    boolean isPtaCarDetailsEditable();

    boolean allowAllocation();

    /** BUILT when the deal can be sent, else BUILDING. */
    byte builtOrBuildingState();

    void clearDeletedAllocations();

    /** Forgets the allocation editor of getDummy. */
    void distroyDummy();

    AbstractCARPanel createPanelForDeal();

    /** @return the errors of the deal's values, or null */
    String validate();

    /** @return the errors that keep the deal from being sent, or null */
    String validateSubmit();
}

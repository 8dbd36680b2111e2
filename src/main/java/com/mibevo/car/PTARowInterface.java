package com.mibevo.car;

/**
 * A row of a post-trade deal's tree: the deal, one of its legs or one of their allocations.
 */
public interface PTARowInterface {

    enum PTARowType {
        DEAL,
        LEG,
        ALLOCATION
    }

    PTARowType getPTARowType();
}

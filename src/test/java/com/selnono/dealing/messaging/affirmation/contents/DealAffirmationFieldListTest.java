/*
 * Checks that a deal affirmation form reports complete only once a nested field map holds as many
 * entries as its declared size.
 */
package com.selnono.dealing.messaging.affirmation.contents;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selnono.dealing.messaging.AffirmationBankType;

import org.junit.Test;

public class DealAffirmationFieldListTest {

    @Test
    public void anIncompleteNestedMapHoldsTheFormBack() {
        AffirmationFieldMap fields = new AffirmationFieldMap(2);
        fields.putNew("1", new AffirmationFieldMapFieldList());
        AffirmationBankMapFieldList bank = new AffirmationBankMapFieldList();
        bank.setAffirmationBank(AffirmationBankType.MAKER);
        bank.setAffirmationFieldMap(fields);
        AffirmationBankMap banks = new AffirmationBankMap(1);
        banks.putUpdated(AffirmationBankType.MAKER, bank);
        DealAffirmationFieldList form = new DealAffirmationFieldList();
        form.setAffirmationBankMap(banks);
        assertFalse(form.isComplete());

        // The form still holds this same map object, so filling its second slot completes the form
        // without setting the map again.
        fields.putNew("2", new AffirmationFieldMapFieldList());
        assertTrue(form.isComplete());
    }
}

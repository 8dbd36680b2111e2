package com.selnono.dealing.messaging;

/**
 * The name of an affirmation field: the deal details and payment details each bank affirms.
 */
public enum AffirmationFieldType {
    BASE_CURRENCY, TERMS_CURRENCY, DIRECTION, VOLUME, VOLUME_CURRENCY, RATE, NEAR_DATE, FAR_DATE, PAY_INSTRUCTION, PAY_CODE
}

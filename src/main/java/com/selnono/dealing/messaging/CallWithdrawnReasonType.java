package com.selnono.dealing.messaging;

/**
 * Why a queued call was withdrawn.
 */
public enum CallWithdrawnReasonType {
    CALLER_CANCELLED, TIMEOUT, ANSWERED_ELSEWHERE, DESK_SIGNED_OFF
}

/*
 * Defines how hotkey button descriptions are contributed: implementers edit a shared mutable list
 * of HotkeyButton entries, and the static addHotkey helpers append common shapes of button.
 */
package com.selnono.adt.mta.ui.services.hotkey;

import com.selnono.adt.mta.dealing.conversation.ConversationState;
import com.selnono.adt.mta.dealing.conversation.IMessagingObject;
import com.selnono.adt.mta.ui.services.hotkey.IMTAHotkeyDispatcherService.MTAHotkey;

import java.util.List;

public interface IHotkeyProvider {

    void modifyHotkeyButtons(List<HotkeyButton> hotkeyButtonList);

    /**
     * All fields are public and mutable, and the constructor stores the states varargs array as
     * given.
     */
    class HotkeyButton {
        public String                   id;
        public String                   resource;
        public MTAHotkey                hotkey;
        public ConversationState[]      states;
        public IButtonEnabler           buttonEnabler;
        public boolean                  onlyIfNoModal;

        public HotkeyButton(String id, String resource, MTAHotkey hotkey, IButtonEnabler buttonEnabler,
                boolean onlyIfNoModal, ConversationState... states) {
            this.id = id;
            this.resource = resource;
            this.hotkey = hotkey;
            this.buttonEnabler = buttonEnabler;
            this.onlyIfNoModal = onlyIfNoModal;
            this.states = states;
        }
    }

    interface IButtonEnabler {

        boolean isButtonEnabled(boolean modalDialogOpen, IMessagingObject liveMO);

    }

    static void addHotkey(List<HotkeyButton> hotkeyButtonList, String id, MTAHotkey hotKey, boolean onlyIfNoModal) {
        // The cast makes states itself null rather than an array holding a single null element.
        hotkeyButtonList.add(new HotkeyButton(id, null, hotKey, null, onlyIfNoModal, (ConversationState[]) null));
    }

    /**
     * Builds a resource-only button with no hotkey, no enabler, onlyIfNoModal false and null
     * states.
     */
    static void addHotkey(List<HotkeyButton> hotkeyButtonList, String id, String resource) {
        hotkeyButtonList.add(new HotkeyButton(id, resource, null, null, false, (ConversationState[]) null));
    }

    /**
     * Unlike the other two overloads, states comes from the caller's varargs, so calling with no
     * states stores an empty array, not null.
     */
    static void addHotkey(List<HotkeyButton> hotkeyButtonList, String id, String resource,
        MTAHotkey hotkey, ConversationState... states) {
        hotkeyButtonList.add(new HotkeyButton(id, resource, hotkey, null, false, states));
    }

}

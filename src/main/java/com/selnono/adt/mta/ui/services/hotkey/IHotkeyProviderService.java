package com.selnono.adt.mta.ui.services.hotkey;

import com.selnono.adt.framework.services.IService;

/**
 * A service that adds or changes hotkey buttons.
 */
public interface IHotkeyProviderService extends IHotkeyProvider, IService {
}

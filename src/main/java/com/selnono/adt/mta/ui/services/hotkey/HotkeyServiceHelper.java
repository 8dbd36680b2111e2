/*
 * Collects hotkey button definitions into one new list: the given provider edits it first, then
 * each IHotkeyProviderService found in the services manager edits it in lookup order.
 */
package com.selnono.adt.mta.ui.services.hotkey;

import com.selnono.adt.framework.services.IFrameworkServicesManager;
import com.selnono.adt.mta.ui.services.common.ServiceFinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HotkeyServiceHelper {

    private List<IHotkeyProviderService> hotkeyProviderServices;

    public List<IHotkeyProvider.HotkeyButton> buildHotkeys(IHotkeyProvider hotkeyProvider,
            IFrameworkServicesManager frameworkServicesManager) {
        final List<IHotkeyProvider.HotkeyButton> hotkeyButtonList = new ArrayList<>();

        if (null != hotkeyProvider) {
            hotkeyProvider.modifyHotkeyButtons(hotkeyButtonList);
        }

        if (null != frameworkServicesManager) {
            // The services are looked up once per helper instance and then cached, so services
            // registered after the first call with a manager are not consulted.
            if (null == hotkeyProviderServices) {
                hotkeyProviderServices =
                        Arrays.asList(ServiceFinder.getAll(frameworkServicesManager, IHotkeyProviderService.class));
            }
            hotkeyProviderServices.forEach(e -> e.modifyHotkeyButtons(hotkeyButtonList));
        }

        return hotkeyButtonList;
    }

}

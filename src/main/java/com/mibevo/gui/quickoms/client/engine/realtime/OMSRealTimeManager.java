package com.mibevo.gui.quickoms.client.engine.realtime;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mibevo.core.messages.MessageBuilder;
import com.mibevo.core.messages.MessageParser;
import com.mibevo.core.referencedata.Providers;
import com.mibevo.core.util.ByteArray;
import com.mibevo.gui.quickoms.client.functional.RequestProcessor;
import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.quickoms.data.BlotterRequirement;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IOrder;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IRequirement;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.OmsStaticReferenceData;
import com.mibevo.gui.trading.GuiUtils;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;
import com.mibevo.port.GeneralOrderPortListenerAdapter;
import com.mibevo.port.MessageCommand;
import com.mibevo.port.OrderPortHelper;
import com.mibevo.port.OrderPortProtocol;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The program's copy of the quick-OMS orders of the user's entity, kept up to date from the
 * trading connection: the settings and the snapshot after login, then each order as the server
 * changes it. An order keeps its object (and the state the program keeps on it) across updates.
 * Change listeners are told on the event thread.
 */
public final class OMSRealTimeManager extends GeneralOrderPortListenerAdapter {

    private static final OMSRealTimeManager INSTANCE = new OMSRealTimeManager();

    private final Map<String, BlotterOrder> orders = new LinkedHashMap<String, BlotterOrder>();
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<ChangeListener>();
    private volatile boolean started;
    private volatile boolean snapshotDone;

    private OMSRealTimeManager() {
    }

    public static OMSRealTimeManager getInstance() {
        return INSTANCE;
    }

    /** Listens to the trading connection and asks for the orders, again each time the reference data is in. */
    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        OrderPortHelper.getOrderPortConnector().addGeneralListener(this);
        if (OrderPortHelper.getOrderPortConnector().isLoggedIn()) {
            requestSnapshot();
        }
    }

    private void requestSnapshot() {
        OrderPortHelper.getOrderPortConnector().send(new MessageCommand() {
            @Override
            public ByteArray createMessage(ByteArray byteArray, MessageBuilder builder) {
                builder.setBuffer(byteArray);
                builder.reset(OrderPortProtocol.QOMS_SNAPSHOT);
                builder.finishAndFlip();
                return byteArray;
            }
        });
    }

    /** True once the orders are in, with the reference data they are shown with. */
    public boolean isSnapshotDone() {
        return snapshotDone && QtRefPrefDataUtils.getSuperUserEntity() != null;
    }

    @Override
    public void onReferenceDataDone() {
        requestSnapshot();
    }

    @Override
    public void onMessage(MessageParser p) {
        switch (p.getMsgType()) {
        case OrderPortProtocol.QOMS_SETTINGS:
            Map<String, Object> settings = new Gson().fromJson(p.findStringTag(OrderPortProtocol.VALUE),
                    new TypeToken<Map<String, Object>>() { }.getType());
            OmsStaticReferenceData.setInstance(new OmsStaticReferenceData(settings));
            for (Long id : Providers.instance().getProviderIds()) {
                GuiUtils.providersRegister.put(id.intValue(), Providers.instance().getByProviderId(id).getName());
            }
            break;
        case OrderPortProtocol.QOMS_ORDER:
            merge(JsonParser.parseString(p.findStringTag(OrderPortProtocol.VALUE)).getAsJsonObject());
            fire();
            break;
        case OrderPortProtocol.QOMS_SNAPSHOT_DONE:
            snapshotDone = true;
            fire();
            break;
        case OrderPortProtocol.QOMS_RESPONSE:
            RequestProcessor.getInstance().onResponse(p);
            break;
        default:
            break;
        }
    }

    @Override
    public void onDisconnect() {
        synchronized (this) {
            orders.clear();
        }
        snapshotDone = false;
        fire();
    }

    @SuppressWarnings("unchecked")
    private static <T> T into(T target, Class<T> type, JsonElement json) {
        Gson gson = new GsonBuilder().registerTypeAdapter(type, (InstanceCreator<T>) t -> target).create();
        return gson.fromJson(json, type);
    }

    /**
     * Takes an order of the server into the copy: its fields into the order object the program
     * already has (or a new one), its requirements likewise; a closed order leaves the copy.
     *
     * @return the order
     */
    public BlotterOrder merge(JsonObject json) {
        String idKey = json.get("idKey").getAsString();
        synchronized (this) {
            if (json.has("closed") && json.get("closed").getAsBoolean()) {
                BlotterOrder closed = orders.remove(idKey);
                return closed == null ? new Gson().fromJson(json, BlotterOrder.class) : closed;
            }
            BlotterOrder order = orders.get(idKey);
            order = order == null ? new Gson().fromJson(json, BlotterOrder.class) : into(order, BlotterOrder.class, json);
            List<IRequirement> requirements = new ArrayList<IRequirement>();
            for (JsonElement element : json.getAsJsonArray("requirements")) {
                String requirementId = element.getAsJsonObject().get("idKey").getAsString();
                BlotterRequirement requirement = null;
                for (IRequirement old : order.getRequirementsList()) {
                    requirement = requirementId.equals(old.getIdKey()) ? (BlotterRequirement) old : requirement;
                }
                requirements.add(requirement == null ? new Gson().fromJson(element, BlotterRequirement.class)
                        : into(requirement, BlotterRequirement.class, element));
            }
            order.setRequirementsList(requirements);
            orders.put(idKey, order);
            return order;
        }
    }

    /** The orders, in the order the server first sent them. */
    public synchronized List<BlotterOrder> getOrders() {
        return new ArrayList<BlotterOrder>(orders.values());
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getByIdKey(String idKey) {
        return (T) orders.get(idKey);
    }

    public <T> T getById(Class<T> type, String idKey) {
        return type.cast(getByIdKey(idKey));
    }

    /** The order's trading state changed in the program: the blotter shows it again. */
    public void updateSingleOrderTradingState(IOrder order) {
        fire();
    }

    /** The program changed the order: the blotter shows it again. */
    public void updateSingleOrderAsGuiOperation(BlotterOrder order) {
        fire();
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    private void fire() {
        SwingUtilities.invokeLater(() -> {
            for (ChangeListener listener : listeners) {
                listener.stateChanged(new ChangeEvent(this));
            }
        });
    }
}

/*
 * Each added call gets an entry with the next accept id, put into a concurrent map at once;
 * building its view and clickable holder panel, placing them in the call area and telling
 * listeners are queued to the event dispatch thread. Removal drops the map entry at once and
 * queues the teardown the same way. A stored zoom factor is applied to views already built and
 * read again by each queued add.
 */
package com.selnono.adt.mta.ui.services.externalcall;

import com.selnono.adt.framework.services.standard.impl.AService;
import com.selnono.adt.mta.externalcall.IMTAExternalCall;
import com.selnono.adt.mta.externalcall.IMTAExternalCallManager;
import com.selnono.adt.mta.externalcall.IMTAExternalCallManagerListener;
import com.selnono.adt.mta.externalcall.IMTAExternalCallParameters;
import com.selnono.adt.mta.externalcall.MTAExternalCallManager;
import com.selnono.adt.utilities.exceptions.SystemException;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The external call manager of the dealing area: shows the view of each external call in its call
 * area and tells the listeners when calls are added, clicked or removed, and of double
 * interrupts. It is published with {@link MTAExternalCallManager#setInstance} once its area
 * exists. Calls may be added and removed from any thread; the listeners are called on the event
 * dispatch thread.
 */
public class MTAExternalCallService extends AService implements IMTAExternalCallManager {
	private final List<IMTAExternalCallManagerListener> listeners = new CopyOnWriteArrayList<>();
	/**
	 * An entry is present from addExternalCall until removeExternalCall, whether or not its view
	 * has been built yet.
	 */
	private final Map<IMTAExternalCall, CallEntry> calls = new ConcurrentHashMap<>();
	/**
	 * getAndIncrement hands out 1, 2, 3 and so on in order of adding, each id distinct even when
	 * adds run concurrently.
	 */
	private final AtomicInteger nextAcceptId = new AtomicInteger(1);
	private final JPanel callArea = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
	private float zoom = 1f;

	private static final class CallEntry implements IMTAExternalCallParameters {
		private final int acceptId;
		/**
		 * Set on the event dispatch thread after the entry is already in the map, so both are null
		 * until the queued add has run.
		 */
		private JComponent view;
		private JPanel holder;

		private CallEntry(int acceptId) {
			this.acceptId = acceptId;
		}

		@Override
		public int getCallAcceptId() {
			return acceptId;
		}

		@Override
		public String getCallAcceptMessage() {
			return null;
		}
	}

	@Override
	public void initialise() throws SystemException {
		MTAExternalCallManager.setInstance(this);
	}

	@Override
	protected void doDestroyService() throws SystemException {
		MTAExternalCallManager.setInstance(null);
	}

	public JComponent getCallArea() {
		return callArea;
	}

	@Override
	public void addExternalCall(final IMTAExternalCall call) {
		final CallEntry entry = new CallEntry(nextAcceptId.getAndIncrement());
		calls.put(call, entry);
		SwingUtilities.invokeLater(() -> {
			// The entry is handed to the call as its parameters, so the view can read its accept
			// id.
			entry.view = call.createView(entry);
			entry.holder = new JPanel(new BorderLayout());
			entry.holder.setBackground(call.getViewBackground());
			entry.holder.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
			entry.holder.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			entry.holder.add(entry.view);
			// The same listener goes on the holder and the view, so a click on either reports the
			// call.
			final MouseAdapter click = new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					for (IMTAExternalCallManagerListener listener : listeners) {
						listener.onExternalCallClicked(MTAExternalCallService.this, call, entry);
					}
				}
			};
			entry.holder.addMouseListener(click);
			entry.view.addMouseListener(click);
			// A zoom of 1 means unscaled, so the view is zoomed only for another factor.
			if (zoom != 1f) {
				call.zoomView(entry.view, zoom);
			}
			callArea.add(entry.holder);
			callArea.revalidate();
			callArea.repaint();
			for (IMTAExternalCallManagerListener listener : listeners) {
				listener.onExternalCallAdded(this, call, entry);
			}
		});
	}

	@Override
	public void removeExternalCall(final IMTAExternalCall call) {
		final CallEntry entry = calls.remove(call);
		// A call that was never added, or has already been removed, does nothing here.
		if (entry == null) {
			return;
		}
		SwingUtilities.invokeLater(() -> {
			// Takes the holder out of the area, then lets the call dispose its view before
			// listeners are told.
			callArea.remove(entry.holder);
			callArea.revalidate();
			callArea.repaint();
			call.dispose(entry.view);
			for (IMTAExternalCallManagerListener listener : listeners) {
				listener.onExternalCallRemoved(this, call, entry);
			}
		});
	}

	/**
	 * Scales the views of the calls, those shown and those added later.
	 */
	public void setZoom(float zoom) {
		this.zoom = zoom;
		// Views not yet built are skipped; their queued add reads the stored zoom when it runs.
		for (Map.Entry<IMTAExternalCall, CallEntry> e : calls.entrySet()) {
			if (e.getValue().view != null) {
				e.getKey().zoomView(e.getValue().view, zoom);
			}
		}
		// Revalidates so the call area lays out the rescaled views.
		callArea.revalidate();
	}

	/**
	 * Unlike adds and removes, these listeners are called on the thread that calls this method.
	 */
	public void fireDoubleInterrupt() {
		for (IMTAExternalCallManagerListener listener : listeners) {
			listener.onDoubleInterrupt();
		}
	}

	@Override
	public void addExternalCallManagerListener(IMTAExternalCallManagerListener listener) {
		// The copy-on-write list lets listeners be added or removed while a notification loop
		// runs; that loop goes on over the list as it was when it began.
		listeners.add(listener);
	}

	@Override
	public void removeExternalCallManagerListener(IMTAExternalCallManagerListener listener) {
		listeners.remove(listener);
	}
}

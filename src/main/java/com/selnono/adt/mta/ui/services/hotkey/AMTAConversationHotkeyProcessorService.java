package com.selnono.adt.mta.ui.services.hotkey;

import com.selnono.adt.framework.services.standard.impl.AService;
import com.selnono.adt.mta.dealing.conversation.ConversationSource;
import com.selnono.adt.mta.dealing.conversation.ConversationState;
import com.selnono.adt.mta.dealing.conversation.IConversation;
import com.selnono.adt.mta.dealing.conversation.IMessagingObject;
import com.selnono.adt.mta.ui.services.common.ServiceFinder;
import com.selnono.adt.mta.ui.services.hotkey.IMTAHotkeyDispatcherService.IMTAHotkeyEvent;
import com.selnono.adt.mta.ui.services.hotkey.IMTAHotkeyDispatcherService.IMTAHotkeyListener;
import com.selnono.adt.mta.ui.services.hotkey.IMTAHotkeyDispatcherService.MTAHotkey;
import com.selnono.adt.mta.ui.services.trackers.IMTAInsertLineModeTrackerService;
import com.selnono.adt.mta.ui.services.trackers.IMTAInsertLineModeTrackerService.MTAInsertLineMode;
import com.selnono.adt.mta.ui.services.trackers.IMTALiveMessagingObjectTrackerService;
import com.selnono.adt.utilities.exceptions.SystemException;
import com.selnono.adt.utilities.exceptions.ValidationException;
import com.selnono.adt.utilities.services.ServicesManager;

/**
 * Base for services that react to hotkeys for one conversation source. Subclasses override only
 * the hooks they need, since the defaults do nothing. Hooks fire only if a dispatcher service is
 * found in initialise.
 */
public abstract class AMTAConversationHotkeyProcessorService extends AService {
	private static class HotkeyProcessor implements IMTAHotkeyListener {
		private final AMTAConversationHotkeyProcessorService service;

		public HotkeyProcessor(AMTAConversationHotkeyProcessorService service) {
			this.service = service;
		}

		@Override
		public void onHotkey(IMTAHotkeyEvent event) {
			switch (event.getHotkey()) {
			// DoubleInterrupt and InterruptAll are handled before any conversation lookup or
			// source check, so every subclass receives them whatever its source.
			case DoubleInterrupt:
				service.onDoubleInterrupt();
				break;
			case InterruptAll:
				service.onInterruptAll();
				break;
			default:
				// The event's own conversation wins. Otherwise the tracker's live object is used,
				// but only when it is a conversation.
				IConversation liveConv = event.getConversation();
				
				if (liveConv == null) {
					IMessagingObject obj = service.convTracker.getLiveObject();
					if (obj instanceof IConversation) {
						liveConv = (IConversation)obj;
					}
				}
				
				
				// A conversation from another source stops processing, so each subclass acts only
				// on its own conversations. When no conversation was found, processing continues,
				// so hooks that accept null (abbreviations, end) are still called.
				if (liveConv != null && (liveConv.getConversationSource() != service.getConversationSource())) {
					return;
				}
				
				switch (event.getHotkey()) {
				case Interrupt:
					if (liveConv != null) {
						service.onInterrupt(liveConv);
					}
					break;
				case Abbreviations:
					service.onAbbreviations(event);
					break;
				case Bell:
					if (liveConv != null) {
						service.onBell(liveConv);
					}
					break;
				case Transfer:
					// Transfer and print are ignored while the insert line mode is Blast.
					if (liveConv != null && service.insertModeTracker.getLiveObject() != MTAInsertLineMode.Blast) {
						service.onTransfer(liveConv);
					}
					break;
				case End:
					// In Blast mode End goes to onBlastEnd whether or not there is a conversation.
					// Otherwise onEnd is called and may receive null.
					if (service.insertModeTracker.getLiveObject() == MTAInsertLineMode.Blast) {
						service.onBlastEnd();
					} else {
						service.onEnd(liveConv);
					}
					break;
				case Print:
					if (liveConv != null && service.insertModeTracker.getLiveObject() != MTAInsertLineMode.Blast) {
						service.onPrintRequest(liveConv);
					}
					break;
				case Reset:
					if (liveConv != null) {
						service.onReset(liveConv);
					}
					break;
				case Ticket:
					if (liveConv != null) {
						service.onTicket(liveConv);
					}
					break;
                // The remaining hotkeys take no action here. The DoubleInterrupt and InterruptAll
                // cases below are already handled by the outer switch, so they never reach this
                // point.
                case Refresh:
                    break;
                case Contact:
                    break;
                case SDContact:
                    break;
                case Transmit:
                    break;
                case Send:
                    break;
                case Deal:
                    break;
                case Accept:
                    break;
                case DoubleInterrupt:
                    break;
                case InterruptAll:
                    break;
                case NextConversation:
                    break;
                case PrevConversation:
                    break;
                case Template:
                    break;
                case Insert:
                    break;
                case Capture:
                    break;
                case View:
                    break;
                case Prompt:
                    break;
                case Confirm:
                    break;
                case Logoff:
                    break;
                case Blast:
                    break;
                case EndConfirmEnd:
                    break;
                case Broadcast:
                    break;
                case Affirm:
                    break;
                case EndEnd:
                    break;
                case SendTransfer:
                    break;
                default:
				}

				break;
			}
		}
	}

	/**
	 * One listener per instance, so the object removed in doDestroyService is the same one
	 * registered in initialise.
	 */
	private final HotkeyProcessor hotkeyProcessor = new HotkeyProcessor(this);
	private IMTALiveMessagingObjectTrackerService convTracker;
	private IMTAHotkeyDispatcherService hotkeyService;
	private IMTAInsertLineModeTrackerService insertModeTracker;

	/**
	 * type of conversation service deals with
	 * 
	 * @return
	 */
	public abstract ConversationSource getConversationSource();

	/**
	 * end action requested on live conversation. For live conversation to
	 * be relevant, hotkeyService must be injected.
	 * 
	 * @param conversation
	 */
	public abstract void onEnd(IConversation conversation, String source);

	@Override
	public void initialise() throws SystemException {
		convTracker = ServiceFinder.get(getServicesManager(), IMTALiveMessagingObjectTrackerService.class);
		hotkeyService = ServiceFinder.get(getServicesManager(), IMTAHotkeyDispatcherService.class);
		insertModeTracker = ServiceFinder.get(getServicesManager(), IMTAInsertLineModeTrackerService.class);

		// Without a dispatcher no listener is registered, and none of the on* hooks fire from
		// hotkeys.
		if (hotkeyService != null) {
			hotkeyService.addHotkeyListener(hotkeyProcessor);
		}
	}

	@Override
	protected void doDestroyService() throws SystemException {
		if (hotkeyService != null) {
			hotkeyService.removeHotkeyListener(hotkeyProcessor);
		}
	}

	/**
	 * Dispatches as a non-keyboard event with no parameter. Does nothing when no dispatcher was
	 * found.
	 */
	public void dispatchHotkey(MTAHotkey hotkey, IConversation conversation) throws ValidationException {
		if (hotkeyService != null) {
			hotkeyService.dispatchHotkey(hotkey, conversation, false);
		}
	}

	protected IMTALiveMessagingObjectTrackerService getLiveMessagingObjectTrackerService() {
		return convTracker;
	}

	public IMTAInsertLineModeTrackerService getInsertLineModeTracker() {
		return insertModeTracker;
	}

	/**
	 * Interrupt action requested on live conversation. For live conversation to
	 * be relevant, hotkeyService must be injected.
	 * 
	 * @param conversation
	 */
	public void onInterrupt(IConversation conversation) {

	}

	/**
	 * Interrupt All action requested on live conversation. For live conversation to
	 * be relevant, hotkeyService must be injected.
	 */
	public void onInterruptAll() {

	}

	/**
	 * Double Interrupt action requested on live conversation. For live conversation to
	 * be relevant, hotkeyService must be injected.
	 */
	public void onDoubleInterrupt() {

	}

	/**
	 * bell action requested on live conversation. For live conversation to be
	 * relevant, hotkeyService must be injected.
	 * 
	 * @param conversation
	 */
	public void onBell(IConversation conversation) {

	}

	/**
	 * transfer action requested on live conversation. For live conversation to
	 * be relevant, hotkeyService must be injected.
	 * 
	 * @param conversation
	 */
	public void onTransfer(IConversation conversation) {

	}

	/**
	 * print ticket action requested on live conversation. For live conversation
	 * to be relevant, hotkeyService must be injected.
	 * 
	 * @param conversation
	 */
	public void onPrintRequest(IConversation conversation) {

	}
	
	/**
	 * end action requested on live conversation. For live conversation to
	 * be relevant, hotkeyService must be injected.
	 * 
	 * @param conversation
	 */
	public void onEnd(IConversation conversation) {
		// A null conversation is ignored. Only conversations not in NOT_READY or CLOSED are ended.
		// A validation failure goes to the global handler rather than to the caller.
		if (conversation != null) {
			ConversationState state = conversation.getState();

			if (state != ConversationState.NOT_READY && state != ConversationState.CLOSED) {
				try {
					conversation.endConversation();
				} catch (ValidationException e) {
					ServicesManager.getValidationExceptionHandler().handleValidationException(e);
				}
			}
		}
	}
	
	/**
	 * end action requested on live blast. For live conversation to
	 * be relevant, hotkeyService must be injected.
	 */
	public void onBlastEnd() {
		
	}

	/**
	 * reset action requested on live conversation. For live conversation to be
	 * relevant, hotkeyService must be injected.
	 * 
	 * @param conversation
	 */
	public void onReset(IConversation conversation) {

	}

	/**
	 * ticket action requested on live conversation. For live conversation to be
	 * relevant, hotkeyService must be injected.
	 * 
	 * @param conversation
	 */
	public void onTicket(IConversation conversation) {

	}

	/**
	 * abbreviations requested on live conversation. For live conversation to be
	 * relevant, hotkeyService must be injected.
	 * 
	 * @param event
	 */
	public void onAbbreviations(IMTAHotkeyEvent event) {

	}

}

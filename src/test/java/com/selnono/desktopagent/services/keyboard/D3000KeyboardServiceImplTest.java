/*
 * Tests the dealing keyboard service in three ways. With a server and the MTA plugin running in a
 * shown main frame, keys dispatched to the panel ring the bell in a live conversation and end it.
 * A proxy driver captures the service's hot-key listener, so driver hits and AWT presses can be
 * checked against registered jobs. A proxy sound wrapper records which tone each sound type plays.
 * The server, frame and plugin are built once for all tests, with Swing work run on the event
 * thread.
 */
package com.selnono.desktopagent.services.keyboard;

import static com.selnono.adt.mta.ui.EdtWait.find;
import static com.selnono.adt.mta.ui.EdtWait.onEdt;
import static com.selnono.adt.mta.ui.EdtWait.run;
import static com.selnono.adt.mta.ui.EdtWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mibevo.gui.container.MibevoMainFrame;
import com.mibevo.gui.container.TradingFixture;
import com.selnono.adt.mta.dealing.conversation.ConversationState;
import com.selnono.adt.mta.dealing.conversation.DealingConversationLine;
import com.selnono.adt.mta.dealing.conversation.IConversation;
import com.selnono.adt.mta.dealing.conversation.IDealingConversationVO;
import com.selnono.adt.mta.ui.services.conversation.DealingConversationArea;
import com.selnono.adt.services.keyboard.KeyboardServiceKey;
import com.selnono.adt.services.keyboard.sound.SoundType;
import com.selnono.desktopagent.services.sound.ISoundWrapper;
import com.selnono.mta.mibevo.plugin.IdMTAPlugin;
import com.selnono.mta.mibevo.plugin.MTAPlugin;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.StandInServer;

/**
 * The dealing keyboard service as the MTA plugin registers it, then its key conversion on both key
 * paths.
 */
public class D3000KeyboardServiceImplTest {
	private static StandInServer server;
	private static MibevoMainFrame frame;
	private static MTAPlugin plugin;

	@BeforeClass
	public static void start() throws Exception {
		server = TradingFixture.startServer();
		run(() -> {
			// login is overridden to only set the first credential, so the frame runs as alice.
			frame = new MibevoMainFrame() {
				@Override
				protected void login() {
					credentials[0] = "alice";
				}
			};
			plugin = new MTAPlugin();
			// The plugin gets init and then initialize before the frame is packed, shown and
			// switched to the MTA panel.
			plugin.init(frame);
			plugin.initialize(frame);
			frame.pack();
			frame.setVisible(true);
			frame.navigateTo(IdMTAPlugin.MTA_PANEL);
		});
	}

	@AfterClass
	public static void stop() throws Exception {
		run(() -> {
			// The plugin stops while its frame still exists; the server stops last, off the event
			// thread.
			plugin.stop();
			frame.dispose();
		});
		server.stop();
	}

	private static void press(Component component, int keyCode, int modifiers) {
		// A bare key press with no typed character, carrying only the key code and the given
		// modifier mask.
		component.dispatchEvent(new KeyEvent(component, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, keyCode, KeyEvent.CHAR_UNDEFINED));
	}

	private static long bells(IConversation conversation) {
		final List<DealingConversationLine> lines = ((IDealingConversationVO) conversation.getConversationVO()).getLines();
		// Counts bell lines by their text prefix, so each ring adds exactly one.
		return lines.stream().filter(l -> l.getText().startsWith("BELL RINGING")).count();
	}

	@Test
	public void dealingKeysRingTheBellAndEndTheLiveConversation() throws Exception {
		final JTabbedPane tabs = find(plugin.getPanel(), JTabbedPane.class, t -> true);
		run(() -> {
			final JTextField contact = find(plugin.getPanel(), JTextField.class, t -> true);
			contact.setText("BNKA");
			contact.postActionEvent();
		});
		waitFor("a conversation", () -> tabs.getTabCount() > 0);
		final IConversation conversation = onEdt(() -> ((DealingConversationArea) tabs.getComponentAt(0)).getConversation());
		waitFor("the talker", () -> conversation.getState() == ConversationState.TALKER);

		// the bell key rings; with SHIFT it is no key of the keyboard; the end key ends
		run(() -> {
			press(plugin.getPanel(), 0x8E, 0);
			press(plugin.getPanel(), 0x8E, KeyEvent.SHIFT_DOWN_MASK);
			press(plugin.getPanel(), 0xC1, 0);
		});
		waitFor("the end", () -> conversation.getState() == ConversationState.ENDED);
		// One bell line means the press with SHIFT rang nothing, and the conversation still
		// reached ENDED.
		assertEquals(1, bells(conversation));
	}

	@Test
	public void keysConvertOnTheDriverAndTheAwtPathsWithTheirModifiers() throws Exception {
		final List<Object> calls = new CopyOnWriteArrayList<Object>();
		final IHotKeyListener[] listener = new IHotKeyListener[1];
		// The proxy driver reports itself installed and keeps the listener the service registers,
		// so the test can fire hits. It records the first argument of each RegisterStandard call,
		// and every other method answers Long 0.
		final IHotKeyWrapper driver = (IHotKeyWrapper) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IHotKeyWrapper.class }, (p, m, a) -> {
			if (m.getName().equals("RegisterListener")) {
				listener[0] = (IHotKeyListener) a[0];
			} else if (m.getName().equals("RegisterStandard")) {
				calls.add(a[0]);
			}
			return m.getName().equals("isKeyboardDriverInstalled") ? Boolean.TRUE : Long.valueOf(0);
		});
		// The sound wrapper is null; nothing in this test plays a sound.
		final D3000KeyboardServiceImpl service = new D3000KeyboardServiceImpl(driver, null);
		service.registerHotkey(KeyboardServiceKey.CONVERSATION_UP, () -> calls.add("up"));
		service.registerHotkey(KeyboardServiceKey.CONVERSATION_DOWN, () -> calls.add("down"));
		service.registerHotkey(KeyboardServiceKey.CANCEL_ALL, () -> calls.add("cancel all"));
		service.registerHotkey(KeyboardServiceKey.NEXT_WORKSPACE, KeyEvent.CTRL_DOWN_MASK, () -> calls.add("next workspace"));
		try {
			// An ALT modifier must make registerHotkey throw IllegalArgumentException; reaching
			// the next line fails the test.
			service.registerHotkey(KeyboardServiceKey.BID, KeyEvent.ALT_DOWN_MASK, () -> calls.add("bid"));
			throw new AssertionError("ALT is refused");
		} catch (IllegalArgumentException e) {
			// expected
		}

		// The first two hits share a key code and differ only in the second argument; the expected
		// list maps them to up and down in turn.
		listener[0].HotKeyHit(0x40, 0x04, 0);
		listener[0].HotKeyHit(0x40, 0x10, 0);
		listener[0].HotKeyHit(0x3D, 0, 0);
		run(() -> {
			// By the expected list, this AWT press of the code that fired cancel all on the driver
			// path adds nothing. Neither does 0x22 with no modifier or with CTRL and SHIFT; only
			// CTRL alone fires next workspace.
			press(frame, 0x3D, 0);
			press(frame, 0x22, 0);
			press(frame, 0x22, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK);
			press(frame, 0x22, KeyEvent.CTRL_DOWN_MASK);
		});
		// the standard keys registered with the driver, then the jobs in the order of the presses
		assertEquals(Arrays.asList(0x40L, 0x40L, 0x3DL, "up", "down", "cancel all", "next workspace"), calls);
	}

	@Test
	public void soundTypesPlayTheirTones() {
		final List<String> tones = new CopyOnWriteArrayList<String>();
		final ISoundWrapper sound = (ISoundWrapper) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ISoundWrapper.class }, (p, m, a) -> {
			tones.add(m.getName());
			return Long.valueOf(0);
		});
		// A real HotKeyWrapper paired with a sound proxy that logs each call by its method name.
		final D3000KeyboardServiceImpl service = new D3000KeyboardServiceImpl(new HotKeyWrapper(), sound);
		service.getSoundService().playSoundType(SoundType.BELL);
		service.playSoundType(SoundType.ACCEPT);
		service.playSoundType(SoundType.MATCHING_TRADE);
		service.playSoundType(null);
		// BELL, ACCEPT and MATCHING_TRADE give the bell, busy and limit tones, whether reached
		// through getSoundService or through the service itself. null plays nothing and is
		// reported unsupported.
		assertEquals(Arrays.asList("playBellTone", "playBusyTone", "playLimitTone"), tones);
		assertTrue(service.supportsSoundType(SoundType.SHORT));
		assertFalse(service.supportsSoundType(null));
	}
}

package com.selnono.adt.mta.ui.component.lookandfeel;

import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;

import javax.swing.JTextPane;
import javax.swing.plaf.basic.BasicTextPaneUI;
import javax.swing.text.Caret;
import javax.swing.text.DefaultCaret;

/**
 * Text pane UI whose caret first offers mouse presses to hooks; a hook returning true takes the
 * press and the caret stays where it is.
 */
public class OrionTextPanelUI extends BasicTextPaneUI {
	private final List<BiFunction<MouseEvent, JTextPane, Boolean>> mouseCaretHooks = new CopyOnWriteArrayList<>();

	public void addMouseCaretHook(BiFunction<MouseEvent, JTextPane, Boolean> hook) {
		mouseCaretHooks.add(hook);
	}

	@Override
	protected Caret createCaret() {
		return new DefaultCaret() {
			private static final long serialVersionUID = 1L;

			@Override
			public void mousePressed(MouseEvent e) {
				for (BiFunction<MouseEvent, JTextPane, Boolean> hook : mouseCaretHooks) {
					if (Boolean.TRUE.equals(hook.apply(e, (JTextPane) getComponent()))) {
						return;
					}
				}
				super.mousePressed(e);
			}
		};
	}
}

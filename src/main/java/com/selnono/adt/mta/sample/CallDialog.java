/*
 * Sample dialog that registers itself as a listener on the current external call manager. Its ADD
 * CALL button adds a SimpleCall labelled with the typed text. The manager's callbacks then drive
 * that call's labels. On add, a positive accept ID is prefixed to the text. On click, a background
 * thread shows a picking-up message, waits half a second and removes the call. SimpleCall keeps
 * each label it creates so text changes reach all of them, and drops a label when the manager
 * disposes it. MTAExternalCallManager.getInstance() must be non-null before the dialog is
 * constructed.
 */
package com.selnono.adt.mta.sample;

import com.selnono.adt.mta.externalcall.IMTAExternalCall;
import com.selnono.adt.mta.externalcall.IMTAExternalCallManager;
import com.selnono.adt.mta.externalcall.IMTAExternalCallManagerListener;
import com.selnono.adt.mta.externalcall.IMTAExternalCallParameters;
import com.selnono.adt.mta.externalcall.MTAExternalCallManager;
import com.selnono.adt.mta.ui.component.JMTASimpleDialog;
import com.selnono.adt.mta.ui.component.OrionStyle;
import com.selnono.adt.mta.ui.component.PromptDialog;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class CallDialog extends JDialog implements IMTAExternalCallManagerListener
{

	private static class SimpleCall implements IMTAExternalCall
	{

		/**
		 * Labels returned by createView and not yet passed to dispose; setText walks this list.
		 */
		private final ArrayList<JLabel>	views;
		private final String					callText;

		public SimpleCall(String callText)
		{
			this.callText = callText;
			views = new ArrayList<JLabel>();
		}

		private JLabel createComponent(String callText)
		{
			// The leading space pads the text from the view edge, and the non-opaque label paints
			// no background of its own.
			JLabel lbl = new JLabel(" " + callText);
			lbl.setForeground(Color.black);
			lbl.setFont(OrionStyle.BASIC_FONT_BOLD);
			lbl.setOpaque(false);
			return lbl;
		}

		@Override
		public Color getViewBackground()
		{
			return Color.orange;
		}

		@Override
		public JComponent createView(IMTAExternalCallParameters parameters)
		{
			JLabel view = createComponent(callText);
			views.add(view);
			return view;
		}

		@Override
		public void dispose(JComponent view)
		{
			views.remove(view);
		}

		public void setText(String text)
		{
			for (JLabel view : views)
			{
				view.setText(text);
			}
		}

		@Override
		public void zoomView(JComponent view, float zoomFactor)
		{
			// Size is scaled from the base bold font, not the view's current font, so repeated
			// zooms do not compound; a 12-point base with factor 1.5 gives 18, and 1.3 gives 15.6,
			// truncated to 15 by the int cast.
			Font font = new Font(OrionStyle.BASIC_FONT_BOLD.getName(), OrionStyle.BASIC_FONT_BOLD.getStyle(), (int) (OrionStyle.BASIC_FONT_BOLD
					.getSize2D() * zoomFactor));
			view.setFont(font);
		}
	}

	private final JTextField	callName;
	private final JButton	addCall;
	/**
	 * Captured once, so dispose unregisters from this instance even if setInstance later replaces
	 * the shared manager.
	 */
	private final IMTAExternalCallManager	callManager	= MTAExternalCallManager.getInstance();

	public CallDialog()
	{
		setTitle("Call Test");
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		// Dereferences the shared manager immediately, so it must already be set when the dialog
		// is created.
		MTAExternalCallManager.getInstance().addExternalCallManagerListener(this);
		getContentPane().setLayout(new FlowLayout(FlowLayout.LEFT, 8, 8));

		callName = new JTextField(10);
		addCall = new JButton("ADD CALL");
		getContentPane().add(callName);
		getContentPane().add(addCall);

		addCall.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Whitespace-only input adds nothing; after an add, the text stays selected and
				// focused so the next name can be typed over it.
				String text = callName.getText().trim();
				if (text.length() > 0)
				{
					MTAExternalCallManager.getInstance().addExternalCall(new SimpleCall(text));
					callName.selectAll();
					callName.requestFocusInWindow();
				}
			}
		});

		pack();

	}

	@Override
	public void dispose()
	{
		// Unregisters before the window is released, so callbacks stop arriving for the disposed
		// dialog.
		callManager.removeExternalCallManagerListener(this);
		super.dispose();
	}

	@Override
	public void onDoubleInterrupt()
	{
		// The callback may arrive off the event dispatch thread, so the buttonless modeless prompt
		// is built there via invokeLater.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				PromptDialog dlg = new PromptDialog(CallDialog.this, "Double Interrupt", "Received double interrupt!!", new JMTASimpleDialog.StandardButton[]{});
				dlg.doModeless();
			}
		});
	}

	@Override
	public void onExternalCallAdded(IMTAExternalCallManager callManager, IMTAExternalCall call, IMTAExternalCallParameters parameters)
	{
		// The manager must report only calls added by this dialog, since each one is treated as a
		// SimpleCall.
		final SimpleCall simpleCall = (SimpleCall) call;
		final int callAcceptId = parameters.getCallAcceptId();
		// Only a positive ID is shown; ID 7 for call text Bob gives the label " 7 - Bob".
		if (callAcceptId > 0)
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					simpleCall.setText(" " + callAcceptId + " - " + simpleCall.callText);
				}
			});
		}
	}

	@Override
	public void onExternalCallRemoved(IMTAExternalCallManager callManager, IMTAExternalCall call, IMTAExternalCallParameters parameters)
	{
	}

	@Override
	public void onExternalCallClicked(final IMTAExternalCallManager callManager, final IMTAExternalCall call, final IMTAExternalCallParameters parameters)
	{
		final SimpleCall simpleCall = (SimpleCall) call;
		// Runs on a new thread so the 500 ms wait does not block the caller; the label update is
		// posted to the event dispatch thread, while removal happens on the worker thread.
		Runnable runnable = new Runnable()
		{

			@Override
			public void run()
			{
				final String acceptMessage = parameters.getCallAcceptMessage();
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						// A null accept message adds nothing, giving " Picking Up..."; a message
						// OK gives " Picking Up...OK".
						simpleCall.setText(" Picking Up..." + (acceptMessage != null ? acceptMessage : ""));
					}
				});
				try
				{
					// simulates callback wait before removing.
					Thread.sleep(500);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				// Removes through the manager current at this moment, read again rather than taken
				// from the callManager argument.
				MTAExternalCallManager.getInstance().removeExternalCall(simpleCall);
			}
		};
		Thread thread = new Thread(runnable);
		thread.start();
	}
}

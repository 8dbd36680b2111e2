/*
 * Keeps one shared connection to the Credit-Admin service and retries logon on a background
 * thread. On creation it reads credentials from the application context, loads per-environment
 * settings, and registers itself and a MessageProcessor with the Communicator singleton. connect
 * starts a retry loop that runs until a CONNECTED event arrives through actionPerformed or the
 * attempt budget in reconectCount runs out. disconnect ends that budget and logs out on a separate
 * thread.
 */
package com.mibevo.credit.plugin;

import com.mibevo.credit.Communicator;
import com.mibevo.credit.MessageProcessor;
import com.mibevo.credit.fix.LogonMessage;
import com.mibevo.gui.container.Mibevo;
import com.mibevo.gui.container.IApplicationContext;
import com.mibevo.gui.container.fxt.FXTApplicationServiceSessionHelper;
import com.mibevo.gui.container.fxt.FXTServiceType;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * 
 * Manages the connection to the Credit-Admin service.
 *
 */
public class CreditAdminService implements Communicator.CommunicatorListener {
	
	private static final Logger logger = Logger.getLogger(CreditAdminService.class.getName());
	
	/**
	 * Created eagerly when the class loads, so loading it requires the plugin container's
	 * application context to be ready.
	 */
	private static CreditAdminService instance = new CreditAdminService();
	
	private Properties localProperties = new Properties();
	private char[] userName;
	private String passwd;

	public static CreditAdminService getInstance() {
		return instance;
	}
	
	private MessageProcessor messageVisitor;

	public CreditAdminService() {
		init();
	}

	public char[] getUserName() {
		return userName;
	}

	private void init() {
		IApplicationContext context = Mibevo.getPluginContainer().getApplicationContext();
		userName = context.getUserId();
		passwd = new String(context.getPassword());
		// When AAA is in use, the service-specific password replaces the context password in the
		// logon.
		if (FXTApplicationServiceSessionHelper.isAAA()){
			passwd = FXTApplicationServiceSessionHelper.getFXTServicePassword(FXTServiceType.FXT_CREDIT_ADMIN);
		}
		loadEnvironmentProperties();
		messageVisitor = new MessageProcessor();
		Communicator.getInstance().setMessageVisitor(messageVisitor);
		// Registering as a listener is what sets connected, because reconnect only sends the
		// logon.
		Communicator.getInstance().addListener(this);
	}
	
	volatile boolean connected = false;
	
	public boolean isConnected() {
		return connected;
	}

    Thread connectionThread;
	public void connect() {
		connect(5);
	}
	/**
	 * Remaining attempts. The retry loop runs only while this is positive, so disconnect, the
	 * disconnect thread and a LOGOUT event all store negative values to stop retries.
	 */
	volatile int reconectCount = 0;
	
	/**
	 * Does nothing while a retry thread is alive or a session is connected. With the default count
	 * of 5, the loop makes up to five attempts with four 11 second pauses, about 44 seconds of
	 * waiting.
	 */
	public void connect(int count) {
		 if (connectionThread != null && connectionThread.isAlive()) {
			return;
		}
		if (connected){
			return;
		}
		messageVisitor.setUserId(new String(userName));
		connected = false;
		reconectCount = count;
		connectionThread = new Thread(reconnector, "Credit-Admin connect");
		connectionThread.start();
	}
	
	Thread disconnectThread;
	public void disconnect() {
		synchronized (this) {
			// Set before the interrupt, so a retry loop woken from its sleep sees a non-positive
			// count and exits.
			reconectCount = -50;
		}
		if (connectionThread != null && connectionThread.isAlive()) {
			connectionThread.interrupt();
        }
        disconnectThread = new Thread(creditDisconnect, "CreditDisconnect");
        disconnectThread.start();
	}
	
	private boolean shouldRecoonectAgain(){
		return reconectCount > 0 && !connected;
	}
	
	
	Runnable reconnector = new Runnable() {
		

		@Override
		public void run() {
			// connected is set by a later event, so a logon just sent may not count yet; if
			// CONNECTED arrives during the sleep, the next check ends the loop.
			while (shouldRecoonectAgain()) {
				reconnect();
				synchronized (CreditAdminService.this) {
					reconectCount--;
				}
				if (shouldRecoonectAgain()){
					try {
						Thread.sleep(11000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
            connectionThread = null;
		}
	};
	Runnable creditDisconnect = new Runnable() {
		@Override
		public void run() {
			try {
				// Logout is attempted only when a session is up, and disconnect sits in finally so
				// the Communicator is closed even if logout throws.
				if (connected) {
	                try {
	                    Communicator.getInstance().logoutImmediate();
	                } finally {
	                    Communicator.getInstance().disconnect();
	                }
	            }
			} catch (IOException e) {
				e.printStackTrace();
			}
			finally {
				// Always runs, leaving the service disconnected with no retries pending.
				reconectCount = -20;
				connected = false;
			}
			
		}
	};
	
	
	
	URL connectionUrl = null;

	private void reconnect() {

		String message = null;
		if (!connected) {
			try {
				// The URL comes from the session helper, which falls back to the connection.url
				// property or its built-in local default.
				connectionUrl = new URL(FXTApplicationServiceSessionHelper.getFXTServiceUrl(FXTServiceType.FXT_CREDIT_ADMIN, localProperties
						.getProperty("connection.url", "http://localhost:5024")));
				Communicator c = Communicator.getInstance();
				boolean secure = false;
				if (connectionUrl.getProtocol().equals("https")){
					secure = true;
				}				
				c.connect(connectionUrl);
				String myIP = InetAddress.getLocalHost().getHostAddress();
				c.setSenderCompId("CREDIT_" + new String(userName)+":"+myIP);
				LogonMessage logon = new LogonMessage();
				logon.setUserName(new String(userName));
				logon.setPassword(passwd);
				logon.setIsAAA(FXTApplicationServiceSessionHelper.isAAA());
				c.sendMessage(logon);
				// Returning here means only that the logon was sent; the loop keeps retrying until
				// the CONNECTED event arrives.
				return;
			} catch (MalformedURLException e) {
				message = e.getMessage();
				e.printStackTrace();
			} catch (UnknownHostException e) {
				message = e.getMessage();
				e.printStackTrace();
			} catch (IOException e) {
				message = e.getMessage();
				e.printStackTrace();
			}

		}

		final String errorMessage = message;
		final URL tempURL = connectionUrl;
		// Reached when an attempt throws; the dialog is shown on the Swing event thread because
		// this code runs on the retry thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				JOptionPane.showMessageDialog(Mibevo.getPluginContainer().getFrame(), "Login Error: " + errorMessage);
				if (tempURL != null)
					logger.info("Login error for " + tempURL);
			}
		});
	}

	private void loadEnvironmentProperties() {
		String environment = Mibevo.getPluginContainer().getApplicationContext().getEnvironment();
		try {
			// Read from the classpath resource /config/<environment>/creditAdmin.ini; any failure,
			// including a missing resource, is only logged.
			String pFile = "/config/" + environment.toLowerCase() + "/creditAdmin.ini";
			logger.info("Connecting to: " + environment.toUpperCase());
			InputStream inStream = getClass().getResourceAsStream(pFile);
			localProperties.load(inStream);
			inStream.close();
		} catch (Exception e) {
			logger.error("Failed to load environment properties:\n" + e);
		}
	}

	@Override
	public void actionPerformed(Communicator.CommunicatorEvent event) {
		switch (event) {
		case CONNECTED:
			this.connected = true;
			break;
		case LOGOUT:
			// A negative count stops any running retry loop after a logout.
			reconectCount = -100;
			this.connected = false;
			break;
		// DISCONNECTED and CREDITDISCONNECTED only clear connected, so a retry loop that still has
		// attempts left keeps trying.
		case DISCONNECTED:
			this.connected = false;
			break;
		case CREDITDISCONNECTED:
			this.connected = false;
			break;
		default:
			break;
		}
	}	

}

/*
 * Builds a login window that fills a caller-supplied array with a user name and password, and also
 * shows a Radianz checkbox, a settings button, a version label and a clickable connection-test
 * icon. The constructor prefills fields from system properties and the given Properties, and wires
 * the buttons and Enter/Escape to listeners that set the request and cancel flags and hide the
 * window. It then calls layoutComponents. After the window hides, callers read isLoginRequested,
 * isLoginCancelled, getLoginCredentials and wantsRadianz. prepareToRetryInitialLogin and
 * prepareForRelogin rebuild the content for another attempt. The key dispatcher added in the
 * constructor stays registered with the focus manager until removeKeyEventDispatcher is called.
 */
package com.mibevo.gui.component;

import com.mibevo.gui.FXTSystemPropertyHelper;
import com.mibevo.gui.laf.AbstractGuiFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FocusTraversalPolicy;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.Properties;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.Caret;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class LoginDialog extends JFrame
{   
	public static Logger logger = Logger.getLogger(LoginDialog.class.getName());
	
	/**
	 * Set to true only by the Login action and back to false by the two prepare methods; hide and
	 * wantsRadianz both read it.
	 */
	private boolean loginRequested=false;
    /**
     * Written by the Cancel action and recomputed by hide each time the window is hidden.
     */
    private boolean m_loginCanceled = false;
    
    private JTextField m_loginNameBox;
    private JPasswordField m_passwordBox;
    private JCheckBox radianzCheckBox;
    private JButton m_proxyButton;
    private JTextField support_text_field;
    /**
     * The caller's own array, written in place: index 0 gets the name and index 1 the password, so
     * it needs a length of at least 2.
     */
    private String[] m_creds;
    /**
     * Checkbox state at construction, returned by wantsRadianz when no login was requested so
     * toggles made before a cancel are ignored.
     */
    private boolean oldWantsRadianz;
    /**
     * Static, so every instance shares it and each constructor overwrites the previous value.
     */
    private static Properties altairProperties;
    private GenericSmallLabel m_loginNameLabel;
    private GenericSmallLabel m_passwordLabel;
    private JButton m_loginButton;
    private JButton m_cancelButton;
    private Frame parent;
    private ImageIcon connTestIcon = AbstractGuiFactory.getImageIcon("/images/gif/connector.gif");
	private JLabel connTestLabel;
	private MouseListener connTestListener;
	/**
	 * Returned by iconPanel.getInsets so the icon row gets no padding.
	 */
	private Insets emptyInsets = new java.awt.Insets(0,0,0,0);
	private String version;
	private KeyListener environmentListener;
	
	public void setVersion(String version) {
		this.version = version;
	}
	
    // Ctrl+Alt+E is forwarded to the environment listener from anywhere in the application
    private KeyEventDispatcher keyEventDispatcher  = new KeyEventDispatcher() {
    	// Claims only the release of E while Ctrl and Alt are both held; returning true stops
    	// further dispatch, and every other event returns false so normal handling continues.
    	// environmentListener must be non-null when this combination fires.
    	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
    		if (keyEvent.getKeyCode() == KeyEvent.VK_E &&
    		    keyEvent.getID() == KeyEvent.KEY_RELEASED &&
    		    keyEvent.isControlDown() &&
    		    keyEvent.isAltDown()) {
    			System.out.println("KEY_RELEASED " + keyEvent.isControlDown() + "   " + keyEvent.isAltDown());
    			environmentListener.keyReleased(keyEvent);
        		keyEvent.consume();
    			return true;
    		}
    		return false;
    	}
     };
     /**
      * Constructor builds the login screen
      * @param parent Frame that should be the parent of this dialog
      * @param creds array to be populated upon successful login with the username as element 0 and password as element 1
      * @param proxyListener an ActionListener that will listen for proxy settings actions
      */
    public LoginDialog(Frame parent, final String[] creds,ActionListener proxyListener, KeyListener environmentListener, Properties altairProperties, String defaultEnvironment, String version, MouseListener connTestListener)
    {
        super("Login");
        
        logger.severe(FXTSystemPropertyHelper.debugSystemPropertiesSafely());
        this.environmentListener = environmentListener; 
        this.version = version;
        this.parent = parent;
        this.connTestListener = connTestListener;
        connTestLabel = new JLabel(connTestIcon);
        // A null listener is allowed; the icon is then shown but does nothing when clicked.
        if (connTestListener != null)
        	connTestLabel.addMouseListener(connTestListener);
      
        setResizable(false);
        // As a focus cycle root with FocusPolicy, Tab only alternates between the name and
        // password fields.
        setFocusCycleRoot(true);
        setFocusTraversalPolicy(new FocusPolicy());
        
        m_creds = creds;
        LoginDialog.altairProperties = altairProperties;
   
        support_text_field = new JTextField(5);
        String env = defaultEnvironment;
        // defaultEnvironment must be non-null; the tooltip shows it upper-cased, e.g. "dev"
        // becomes "DEV".
        support_text_field.setToolTipText(env.toUpperCase());
        
        m_loginNameLabel = new GenericSmallLabel("User name:");
        m_loginNameLabel.setPreferredSize(new Dimension(60,10));
        m_loginNameBox = new JTextField(16);
        Properties p = altairProperties;
        String altairUser = System.getProperty("AltairUser");
        String altairEntity = System.getProperty("AltairEntity");
        
        // altairProperties must be non-null here and again for the Radianz lookup below.
        String mtaUserName =  p.getProperty("MTAUserName");

        // Precedence is the oms.user system property, then a non-blank MTAUserName, then
        // AltairUser@AltairEntity when both are non-empty (e.g. "u1" and "e1" give "u1@e1");
        // otherwise the field stays empty.
        if(System.getProperty("oms.user") != null) {
        	m_loginNameBox.setText(System.getProperty("oms.user"));
        }
        else if(null != mtaUserName && !"".equals(mtaUserName.trim()))
        {
            m_loginNameBox.setText(mtaUserName);
        }
        else if (altairUser!=null && !"".equals(altairUser) && altairEntity!=null && !"".equals(altairEntity))
        {
            String userToShow = altairUser + '@' + altairEntity;
            m_loginNameBox.setText(userToShow);
        }
        m_loginNameBox.addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent e)
            {
                // Moves the caret to the start so the beginning of a long prefilled name stays
                // visible.
                m_loginNameBox.setCaretPosition(0);
            }
        });

        m_passwordLabel = new GenericSmallLabel("Password: ");
        m_passwordLabel.setPreferredSize(new Dimension(60,10));
        m_passwordBox = createPasswordField();
        // The password is prefilled only when the "password" system property is set and non-empty.
        String pass = System.getProperty("password");
        if (pass != null && !"".equals(pass))
        {
            m_passwordBox.setText(pass);
        }

        //getRadianzPreference
        radianzCheckBox =
        	new JCheckBox("Radianz", altairProperties.getProperty("wantsRadianz","").equalsIgnoreCase("enabled"));
        oldWantsRadianz = radianzCheckBox.isSelected();
        radianzCheckBox.setForeground(m_passwordLabel.getForeground());
        radianzCheckBox.setFont(m_passwordLabel.getFont());
        radianzCheckBox.setOpaque(false);

        m_proxyButton = new JButton("Settings");
        m_proxyButton.addActionListener(proxyListener);
        

        m_proxyButton.setBackground(java.awt.Color.LIGHT_GRAY);
        m_proxyButton.setForeground(java.awt.Color.BLACK);

        // the support field is an invisible, read-only key catcher for the environment listener
        support_text_field.setBorder(null);
        // A caret that ignores focus gain, with visibility off and blink rate 0, so the field
        // never shows a cursor even when focused.
        Caret hiddenCaret = new DefaultCaret(){
        	public void focusGained(FocusEvent e) {
        	}

        };
        hiddenCaret.setVisible(false);
        hiddenCaret.setSelectionVisible(false);
        hiddenCaret.setBlinkRate(0);
        support_text_field.setCaret(hiddenCaret);
        
        
        JPanel tmp = new JPanel();
        // Colours are copied from a fresh panel so the field blends into its surroundings.
        support_text_field.setBackground(tmp.getBackground());
        support_text_field.setForeground(tmp.getForeground());
        support_text_field.setCaretColor(tmp.getBackground());
        
        // insertString does nothing, so typing never changes the text, yet key events still reach
        // the field's listeners.
        Document blankDocument = new PlainDocument() {
		  public void insertString(int offset, String s, AttributeSet set) {
		    return ;
		  }
		} ;
		support_text_field.setDocument(blankDocument);			
		support_text_field.setOpaque(false);
		
		Cursor hiddenCursor = new Cursor(Cursor.DEFAULT_CURSOR);
		support_text_field.setCursor(hiddenCursor);
        

        m_loginButton = new JButton("Login");

        m_cancelButton = new JButton("Cancel");
        

        m_loginButton.setBackground(java.awt.Color.LIGHT_GRAY);
        m_cancelButton.setBackground(java.awt.Color.LIGHT_GRAY);
        
        m_loginButton.setForeground(java.awt.Color.BLACK);
        m_cancelButton.setForeground(java.awt.Color.BLACK);
        
        // Keys pressed while this hidden field has focus go to the environment listener.
        support_text_field.addKeyListener(environmentListener);
        
        ActionListener listener = new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                // loginRequested must be true before setVisible(false), because hiding calls
                // hide(), which derives m_loginCanceled from it.
                m_creds[0] = m_loginNameBox.getText();
                m_creds[1] = new String(m_passwordBox.getPassword());
                loginRequested = true;
                setVisible(false);
            }
        };
        m_loginButton.addActionListener(listener);
        getRootPane().setDefaultButton(m_loginButton);
        // Enter is bound on the whole window as well as through the default button, so it submits
        // from any focused component.
        getRootPane().registerKeyboardAction(listener, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                                             JComponent.WHEN_IN_FOCUSED_WINDOW);

        listener = new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                setVisible(false);
                // Set after setVisible(false) so it overrides the value hide() just computed;
                // Escape or Cancel counts as cancelled even if an earlier login was requested.
                m_loginCanceled = true;
            }
        };
        m_cancelButton.addActionListener(listener);
        getRootPane().registerKeyboardAction(listener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                                             JComponent.WHEN_IN_FOCUSED_WINDOW);
        layoutComponents();
        // The focus manager keeps a reference to this dispatcher until removeKeyEventDispatcher is
        // called.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyEventDispatcher);    	
    }
    
    public void removeKeyEventDispatcher() {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispatcher);
    }
    
    /**
     * Called from the constructor and again after removeAll in prepareToRetryInitialLogin; it
     * packs and then centres on parent, or on the screen when parent is null.
     */
    private void layoutComponents()
    {
        JPanel fieldsPanel = new JPanel(new DialogLayout2());
        fieldsPanel.setBorder(new CompoundBorder(new EtchedBorder(EtchedBorder.RAISED), new EmptyBorder(5, 5, 5, 5)));
        fieldsPanel.add(m_loginNameLabel);
        fieldsPanel.add(m_loginNameBox);
        fieldsPanel.add(m_passwordLabel);
        fieldsPanel.add(m_passwordBox);
        
        JPanel radianzPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
        radianzPanel.add(radianzCheckBox);
        radianzPanel.setOpaque(false);
        

        JPanel environmentPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 5));
        environmentPanel.add(support_text_field);
        environmentPanel.setOpaque(false);

        JPanel proxyPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 5));
        proxyPanel.add(m_proxyButton);
        proxyPanel.setOpaque(false);
        

        JPanel optionsRow = new JPanel(new GridLayout(1,2));
        optionsRow.setOpaque(false);
        optionsRow.add(radianzPanel);
        optionsRow.add(environmentPanel);
        optionsRow.add(proxyPanel);
        fieldsPanel.add(optionsRow);
        fieldsPanel.add(getVersionComponent());
        
        
        // The outer panel stacks the field block above the Login and Cancel buttons.
        JPanel p = new JPanel(new DialogLayout2());
        p.setBorder(new EmptyBorder(10, 10, 0, 10));
        p.add(fieldsPanel);
        p.add(m_loginButton);
        p.add(m_cancelButton);
        getContentPane().add(p, BorderLayout.CENTER);
        
		// The glue added below pushes the connection icon to the right of a fixed 18-pixel-high
		// strip.
		JPanel iconPanel = new JPanel(){
			public Insets getInsets() {
				return emptyInsets;
			}
		};
		
		connTestLabel.setToolTipText("Click to test connection");
		
		iconPanel.setLayout(new BoxLayout(iconPanel, BoxLayout.LINE_AXIS));
		iconPanel.add(Box.createHorizontalGlue());
		iconPanel.setPreferredSize(new Dimension(10,18));
		iconPanel.setMaximumSize(iconPanel.getPreferredSize());
		iconPanel.setMinimumSize(iconPanel.getPreferredSize());
		iconPanel.add(connTestLabel);
		getContentPane().add(iconPanel, BorderLayout.SOUTH);
		
       
        pack();
        setResizable(false);

        setLocationRelativeTo(parent);
    }

    /**
     * A null version gives an empty label; "1.0" gives "Version 1.0".
     */
    private Component getVersionComponent() {
    	String appVersion = version;

    	if (appVersion == null) {
    		appVersion = "";
    	}
    	else {
    		appVersion = "Version " + appVersion;
    	}
    	
		  JLabel label = new JLabel(appVersion);
		  label.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		  label.setForeground(java.awt.Color.black);
		  label.setHorizontalAlignment(SwingConstants.RIGHT);
		  JPanel p = new JPanel(new GridLayout(1, 1, 0, 0));
		  p.add(label);
		  return p;
	}    
    
    private JPasswordField createPasswordField() {
		JPasswordField f = new JPasswordField(16);
		return f;
	}

	/**
	 * Focus goes to the name field when it is blank or whitespace, and to the password otherwise.
	 */
	public void setComponentFocus()
    {
        if("".equals(m_loginNameBox.getText().trim()))
        {
            m_loginNameBox.requestFocusInWindow();
        }
        else
        {
            m_passwordBox.requestFocusInWindow();
        }
    }

    /**
     * Clears the name and swaps in a new, empty password field before the layout is rebuilt;
     * m_loginCanceled keeps its earlier value.
     */
    public void prepareToRetryInitialLogin()
    {
        loginRequested = false;
        getContentPane().removeAll();

        m_loginNameBox.setText("");
        m_passwordBox = createPasswordField();
        layoutComponents();
        setComponentFocus();
    }
    
    /**
     * Shows only a fresh password field with the buttons. The name field is not displayed but
     * keeps its text, which the Login action still copies into m_creds[0]. The custom focus policy
     * and cycle root are dropped, so default traversal applies.
     */
    public void prepareForRelogin ()
    {
        loginRequested = false;
        getContentPane().removeAll();
        
        JPanel pp = new JPanel(new DialogLayout2());
        pp.setBorder(new CompoundBorder(new EtchedBorder(EtchedBorder.RAISED), new EmptyBorder(5, 5, 5, 5)));
        pp.add(m_passwordLabel);
        m_passwordBox = new JPasswordField(16);
        pp.add(m_passwordBox);
        m_passwordBox.setText("");

        JPanel p = new JPanel(new DialogLayout2());
        p.setBorder(new EmptyBorder(10, 10, 10, 10));
        p.add(pp);
        p.add(m_loginButton);
        p.add(m_cancelButton);
        getContentPane().add(p, BorderLayout.CENTER);
              
        pack();
        setFocusTraversalPolicy(null);
        setFocusCycleRoot(false);
    }

    public boolean isLoginRequested()
    {
        return loginRequested;
    }

    public boolean isLoginCancelled()
    {
        return m_loginCanceled;
    }

    public String[] getLoginCredentials()
    {
        return m_creds;
    }

    /**
     * After Login it reports the live checkbox; otherwise it reports the state at construction.
     */
    public boolean wantsRadianz()
    {
        if (loginRequested)
        {
        	boolean wantsRadianz = radianzCheckBox.isSelected();
        	return wantsRadianz;
        }
        return oldWantsRadianz;
    }
    
    public boolean wantsRadianzNow() {
    	boolean wantsRadianz = radianzCheckBox.isSelected();
    	return wantsRadianz;
	}
    
    /**
     * Runs whenever the frame is hidden, including setVisible(false) and the default
     * hide-on-close, so any hide without a login request counts as a cancel.
     */
    public void hide()
    {
        super.hide();
        m_loginCanceled = !loginRequested;
    }

    /**
     * Focus travels only between the two fields. From any other component, "after" goes to the
     * name field, and "before" goes to the name field from everything except the name field
     * itself.
     */
    class FocusPolicy extends FocusTraversalPolicy
    {

        public Component getComponentAfter(Container focusCycleRoot,
                                           Component aComponent)
        {
            if (aComponent != m_loginNameBox && aComponent != m_passwordBox)
                return getFirstComponent(focusCycleRoot);
            else
                return aComponent == m_loginNameBox ? m_passwordBox : m_loginNameBox;
        }

        public Component getComponentBefore(Container focusCycleRoot,
                                            Component aComponent)
        {
            return aComponent == m_loginNameBox ? m_passwordBox : m_loginNameBox;
        }

        public Component getFirstComponent(Container focusCycleRoot)
        {
            return m_loginNameBox;
        }

        public Component getLastComponent(Container focusCycleRoot)
        {
            return m_passwordBox;
        }

        public Component getDefaultComponent(Container focusCycleRoot)
        {
            return m_loginNameBox;
        }
    }

    /**
     * Demo with empty properties and null listeners; Ctrl+Alt+E reaches a do-nothing KeyAdapter.
     */
    public static void main(String[] args)
    {
        LoginDialog dlg = new LoginDialog(null, new String[2], null, new java.awt.event.KeyAdapter() {}, new Properties(), "DEV", null, null);
        dlg.setVisible(true);
        dlg.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
    }
}

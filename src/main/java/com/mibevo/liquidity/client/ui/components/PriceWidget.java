/*
 * Price entry component. A custom-painted PricePane shows the price split into a head, two pip
 * digits and the fractional digits, each in its own font, and collects keystrokes; two arrow
 * buttons step the price. The price is stored as a long count of smallest units, scaled by the
 * IDPS given to setDps. setPrice parses text into that count, and getStringPrice and
 * getDoublePrice scale it back. Each accepted change or step notifies the registered
 * IPriceListeners.
 */
package com.mibevo.liquidity.client.ui.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

import org.apache.log4j.Logger;

/**
 * Price entry: a pane that shows the price with its pips large and takes typed digits, and up and
 * down buttons that step it. The price is held as a whole number of the smallest price unit
 * (_multiplier units make 1), e.g. 1.08542 with 5 digits is 108542.
 */
public class PriceWidget extends JPanel implements IPriceWidget {

    private static final long serialVersionUID = 1L;

    protected static final Logger logger = Logger.getLogger(PriceWidget.class.getName());

    protected IDPS _dps;
    /**
     * Ten to the power of the digits right of the point, e.g. 100000 for 5 digits.
     */
    protected long _multiplier;
    /**
     * One unit below 100000 whole, e.g. 9999999999 units (99999.99999) for 5 digits.
     */
    protected long _priceMax;
    protected long _price;
    /**
     * The text last accepted by setPrice, as given; steps leave it unchanged.
     */
    protected String _pxString = "";
    /**
     * Set by every accepted price and every step; nothing in this class clears it.
     */
    protected boolean _pxChanged;
    protected JButton _btUp;
    protected JButton _btDn;
    /** Set when the last change was a step of the buttons or arrow keys. */
    protected boolean incrPriceFlag;
    /** Set when typing should go on from the shown price instead of starting a new one. */
    protected boolean _bfiInhibited;

    private final PricePane pricePane = new PricePane();
    /**
     * A copy-on-write list, so a listener that adds or removes listeners during onPriceChange does
     * not disturb the loop in firePriceChanged.
     */
    private final List<IPriceListener> listeners = new CopyOnWriteArrayList<IPriceListener>();
    private Color backgroundDefault = Color.white;
    private Color backgroundSelected = new Color(255, 255, 204);
    private Color foregroundSelected = Color.black;
    private Color backgroundError = new Color(255, 204, 204);
    private RenderContext ctxHead = new RenderContext(new Font("Dialog", Font.PLAIN, 13), Color.darkGray);
    private RenderContext ctxPips = new RenderContext(new Font("Dialog", Font.BOLD, 22), Color.black);
    private RenderContext ctxFrac = new RenderContext(new Font("Dialog", Font.PLAIN, 12), Color.darkGray);

    /**
     * The price pane of the widget: typed digits and "." make a new price that Enter or leaving the
     * pane sets, Up and Down step it, Left and Right move to the part before or after.
     */
    public class PricePane extends JComponent {

        private static final long serialVersionUID = 1L;

        /**
         * Null when no typing is in progress; otherwise the characters typed since the last
         * commit.
         */
        private StringBuilder edit;
        /**
         * Set when the last commit was refused by setPrice; cleared by the next commit.
         */
        private boolean error;
        /**
         * Which part is underlined, kept in 0..2 by setPosition.
         */
        private int position;

        PricePane() {
            setFocusable(true);
            setPreferredSize(new Dimension(110, 34));
            addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    requestFocusInWindow();
                }
            });
            addFocusListener(new FocusAdapter() {
                @Override
                public void focusGained(FocusEvent e) {
                    repaint();
                }

                @Override
                public void focusLost(FocusEvent e) {
                    // Leaving the pane commits typed text, so a price is not lost when focus moves
                    // elsewhere.
                    commit();
                }
            });
            addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    switch (e.getKeyCode()) {
                        case KeyEvent.VK_UP:
                            // Commit comes first so that the step applies to the typed price. If
                            // that price is refused, the step applies to the previous one.
                            commit();
                            incrementPrice(true);
                            break;
                        case KeyEvent.VK_DOWN:
                            commit();
                            incrementPrice(false);
                            break;
                        case KeyEvent.VK_ENTER:
                            commit();
                            break;
                        case KeyEvent.VK_BACK_SPACE:
                            // Backspace only shortens the buffer; with no buffer the committed
                            // price is left as it is.
                            if (edit != null && edit.length() > 0) {
                                edit.setLength(edit.length() - 1);
                                repaint();
                            }
                            break;
                        case KeyEvent.VK_LEFT:
                            // Left and Right move only the underline, not an insertion point in
                            // the buffer; characters are always appended.
                            setPosition(position - 1);
                            break;
                        case KeyEvent.VK_RIGHT:
                            setPosition(position + 1);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void keyTyped(KeyEvent e) {
                    char c = e.getKeyChar();
                    // Only digits and "." are taken; every other typed character is ignored.
                    if (Character.isDigit(c) || c == '.') {
                        if (edit == null) {
                            // The first character opens the buffer. It is seeded with the shown
                            // price when _bfiInhibited is set or the last change was a step, and
                            // is empty otherwise. The step flag is cleared so that later edits
                            // start empty.
                            edit = new StringBuilder(_bfiInhibited || incrPriceFlag ? getStringPrice() : "");
                            incrPriceFlag = false;
                        }
                        edit.append(c);
                        repaint();
                    }
                }
            });
        }

        /** Sets the typed price, if any; a refused one marks the pane in the error colour. */
        void commit() {
            if (edit != null) {
                String typed = edit.toString();
                edit = null;
                // Empty text leaves the price unchanged and clears the error. With 5 digits,
                // "1.0854" becomes 108540 and is accepted; "1.085421" has too many decimals and
                // marks the pane red.
                error = !typed.isEmpty() && setPrice(typed) != null;
                repaint();
            }
        }

        /** Marks the part the caret is on: 0 the head, 1 the pips, 2 the fractional pip. */
        public void setPosition(int position) {
            // Clamps the position, e.g. -1 becomes 0 and 3 becomes 2.
            this.position = Math.max(0, Math.min(2, position));
            repaint();
        }

        @Override
        protected void paintComponent(Graphics g) {
            // The error colour wins over the focus colour, which wins over the default.
            g.setColor(error ? backgroundError : hasFocus() ? backgroundSelected : backgroundDefault);
            g.fillRect(0, 0, getWidth(), getHeight());
            String text = edit != null ? edit.toString() : getStringPrice();
            // While typing, no fractional part is split off, so the last two typed characters show
            // as pips.
            int fractional = edit != null ? 0 : _dps.getDigitsFractional();
            int pipsEnd = Math.max(0, text.length() - fractional);
            int pipsStart = Math.max(0, pipsEnd - 2);
            // With one fractional digit, "1.08542" splits as pipsEnd 6 and pipsStart 4 into
            // "1.08", "54" and "2". The max(0) guards short texts: "5" typed gives "", "5" and "".
            String[] parts = {text.substring(0, pipsStart), text.substring(pipsStart, pipsEnd), text.substring(pipsEnd)};
            RenderContext[] contexts = {ctxHead, ctxPips, ctxFrac};
            int x = 4;
            int baseline = getHeight() - 8;
            for (int i = 0; i < parts.length; i++) {
                g.setFont(contexts[i].getFont());
                g.setColor(hasFocus() ? foregroundSelected : contexts[i].getForeground());
                FontMetrics fm = g.getFontMetrics();
                g.drawString(parts[i], x, baseline);
                // The underline shows only with focus and no typing in progress.
                if (hasFocus() && i == position && edit == null) {
                    g.drawLine(x, baseline + 2, x + fm.stringWidth(parts[i]), baseline + 2);
                }
                // Each part advances x by its width in its own font, so the parts sit side by
                // side.
                x += fm.stringWidth(parts[i]);
            }
        }
    }

    public PriceWidget(String name, IDPS dps) {
        super(new BorderLayout());
        setName(name);
        // setDps runs before anything is painted and reads the IDPS at once, so dps must not be
        // null.
        setDps(dps);
        add(pricePane, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new GridLayout(2, 1));
        buttons.add(getBtUp());
        buttons.add(getBtDn());
        add(buttons, BorderLayout.EAST);
    }

    @Override
    public void setDps(IDPS dps) {
        _dps = dps;
        // Moving the point of 1 right by the digit count gives the scale, e.g. 100000 for 5
        // digits.
        _multiplier = BigDecimal.ONE.movePointRight(dps.getDigitsRight()).longValue();
        _priceMax = 100000L * _multiplier - 1;
    }

    @Override
    public IDPS getDps() {
        return _dps;
    }

    public PricePane getPricePane() {
        return pricePane;
    }

    protected PricePane getView() {
        return pricePane;
    }

    /** The spinner of a separate fractional digit; this widget has none, the pane takes it. */
    public JSpinner getNumberSpinner() {
        return null;
    }

    public JFormattedTextField getTextField(JSpinner spinner) {
        return ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField();
    }

    /**
     * The price text as a whole number of price units; throws when it is not a number or has more
     * decimals than the widget's digits.
     */
    protected long getPriceFromString(String price) throws Exception {
        // With 5 digits, " 1.0854 " gives 108540. "1.085421" makes longValueExact throw
        // ArithmeticException, and non-numeric text throws NumberFormatException.
        return new BigDecimal(price.trim()).movePointRight(_dps.getDigitsRight()).longValueExact();
    }

    @Override
    public Exception setPrice(String price) {
        try {
            long newPrice = getPriceFromString(price);
            if (newPrice > _priceMax) {
                return new Exception("Given price exceeds max price.");
            }
            if (newPrice < 0) {
                return new Exception("No negative price allowed.");
            }
            _price = newPrice;
            _pxString = price;
            // Listeners run before _pxChanged is set and before the repaint, though they already
            // see the new _price.
            firePriceChanged();
            _pxChanged = true;
            repaint();
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    public String getStringPrice() {
        // Rebuilds the decimal from the units, keeping trailing zeros, e.g. 108540 with 5 digits
        // gives "1.08540".
        return BigDecimal.valueOf(_price, _dps.getDigitsRight()).toPlainString();
    }

    @Override
    public long getLongPrice() {
        return _price;
    }

    @Override
    public double getDoublePrice() {
        // Converts from the exact decimal rather than dividing a double by the multiplier.
        return BigDecimal.valueOf(_price, _dps.getDigitsRight()).doubleValue();
    }

    /** Steps the price by its smallest unit. */
    protected void incrementPrice(boolean up) {
        // Moves by one smallest unit, e.g. 108542 to 108543 (1.08543). A result below zero is
        // logged and dropped.
        long price = _price + (up ? 1 : -1);
        if (price < 0) {
            logger.error(" pxOut[" + price + "] less than zero, no negative price allowed");
            return;
        }
        _price = price;
        _pxChanged = true;
        // Makes the next typed character continue from the stepped price.
        incrPriceFlag = true;
        repaint();
        firePriceChanged();
    }

    protected void firePriceChanged() {
        for (IPriceListener listener : listeners) {
            listener.onPriceChange(this);
        }
    }

    /** Steps the price up for the up button, down for the down button. */
    protected ActionListener getAlButton() {
        return e -> {
            // One listener serves both buttons, and the event source picks the direction. Focus
            // returns to the pane so the arrow keys and typing keep working.
            incrementPrice(e.getSource() == _btUp);
            pricePane.requestFocusInWindow();
        };
    }

    protected JButton createArrowButton(int swingDirection) {
        return new BasicArrowButton(swingDirection);
    }

    protected JButton getBtUp() {
        // Created once, on first call, which the constructor makes. An override of
        // createArrowButton therefore runs during this class's constructor, before a subclass's
        // own fields are set.
        if (_btUp == null) {
            _btUp = createArrowButton(SwingConstants.NORTH);
            _btUp.setName("OrderEntry_PriceWidget_btUp");
            _btUp.addActionListener(getAlButton());
        }
        return _btUp;
    }

    protected JButton getBtDn() {
        if (_btDn == null) {
            _btDn = createArrowButton(SwingConstants.SOUTH);
            _btDn.setName("OrderEntry_PriceWidget_btDown");
            _btDn.addActionListener(getAlButton());
        }
        return _btDn;
    }

    @Override
    public boolean addListener(IPriceListener listener) {
        // A listener already registered is refused and false is returned, so no listener is
        // notified twice.
        return !listeners.contains(listener) && listeners.add(listener);
    }

    @Override
    public boolean removeListener(IPriceListener listener) {
        return listeners.remove(listener);
    }

    @Override
    public Color getBackgroundDefault() {
        return backgroundDefault;
    }

    @Override
    public Color getBackgroundSelected() {
        return backgroundSelected;
    }

    @Override
    public Color getForegroundSelected() {
        return foregroundSelected;
    }

    @Override
    public Color getBackgroundError() {
        return backgroundError;
    }

    @Override
    public RenderContext getCtxHead() {
        return ctxHead;
    }

    @Override
    public RenderContext getCtxPips() {
        return ctxPips;
    }

    @Override
    public RenderContext getCtxFrac() {
        return ctxFrac;
    }

    @Override
    public void setBackgroundDefault(Color c) {
        backgroundDefault = c;
    }

    @Override
    public void setBackgroundSelected(Color c) {
        backgroundSelected = c;
    }

    @Override
    public void setForegroundSelected(Color c) {
        foregroundSelected = c;
    }

    @Override
    public void setBackgroundError(Color c) {
        backgroundError = c;
    }

    @Override
    public void setCtxHead(RenderContext ctx) {
        ctxHead = ctx;
    }

    @Override
    public void setCtxPips(RenderContext ctx) {
        ctxPips = ctx;
    }

    @Override
    public void setCtxFrac(RenderContext ctx) {
        ctxFrac = ctx;
    }
}

/*
 * Supplies a view factory that builds the usual styled-text views by element kind. Text runs
 * report a zero minimum width while breakOnAnyCharacter is on, so a paragraph can break a long
 * word anywhere instead of letting it overflow.
 */
package com.selnono.adt.mta.ui.component;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BoxView;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.IconView;
import javax.swing.text.LabelView;
import javax.swing.text.ParagraphView;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * Styled editor kit that can wrap long words at any character instead of letting them run past
 * the right edge.
 */
@SuppressWarnings("serial")
public class WrapEditorKit extends StyledEditorKit {
	/**
	 * Read each time a run view is asked for its minimum span, so a change takes effect at the
	 * next layout; the setter does not itself ask for one.
	 */
	private boolean breakOnAnyCharacter;

	private final ViewFactory factory = new ViewFactory() {
		@Override
		public View create(Element elem) {
			final String kind = elem.getName();
			if (AbstractDocument.ContentElementName.equals(kind)) {
				return new LabelView(elem) {
					@Override
					public float getMinimumSpan(int axis) {
						// A zero minimum along X lets the paragraph row squeeze the run and split
						// it at any character; the Y axis keeps its normal minimum.
						return breakOnAnyCharacter && axis == View.X_AXIS ? 0 : super.getMinimumSpan(axis);
					}
				};
			} else if (AbstractDocument.ParagraphElementName.equals(kind)) {
				return new ParagraphView(elem);
			} else if (AbstractDocument.SectionElementName.equals(kind)) {
				return new BoxView(elem, View.Y_AXIS);
			} else if (StyleConstants.ComponentElementName.equals(kind)) {
				return new ComponentView(elem);
			} else if (StyleConstants.IconElementName.equals(kind)) {
				return new IconView(elem);
			}
			// Element kinds not matched above fall back to a plain run view.
			return new LabelView(elem);
		}
	};

	public void setBreakOnAnyCharacter(boolean breakOnAnyCharacter) {
		this.breakOnAnyCharacter = breakOnAnyCharacter;
	}

	@Override
	public ViewFactory getViewFactory() {
		return factory;
	}
}

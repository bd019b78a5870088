package jc.lib.gui.controls.tagged;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** A tag as a label beside a text field holding its value. */
public class TagValue extends JPanel {
	private static final long serialVersionUID = -1186359716383924853L;
	private static final int MIN_COLUMNS = 10;

	private final JLabel mTag;
	private final JTextField mValue = new JTextField(MIN_COLUMNS);

	public TagValue(final String pTag) {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(mTag = new JLabel(pTag));
		add(mValue);
	}

	public String getTag() {
		return mTag.getText();
	}

	public String getText() {
		return mValue.getText();
	}

	public String getValue() {
		return getText();
	}

	/** the field widens to show the whole text */
	public void setText(final String pText) {
		mValue.setText(pText);
		// E.g. 25 characters give 25 columns; 4 characters keep the minimum of 10.
		mValue.setColumns(Math.max(MIN_COLUMNS, pText == null ? 0 : pText.length()));
	}

	/** @return the number in the field, or pFallback where it holds no number */
	public int getIntValue(final int pFallback) {
		try {
			// Blanks around the number are dropped: " 42 " gives 42, and an empty field gives
			// pFallback.
			return Integer.parseInt(getText().trim());
		} catch (final NumberFormatException e) {
			return pFallback;
		}
	}

	/** the tip shows when hovering the tag */
	@Override
	public void setToolTipText(final String pText) {
		// Only the tag gets the tip, not the panel or the field.
		mTag.setToolTipText(pText);
	}
}

package java.awt;

import java.io.Serializable;

/**
 * A group of checkboxes of which at most one is selected. A CheckboxGroup is not itself a
 * component; it is shared by the checkboxes that belong to it. The current selection may be null.
 */
public class CheckboxGroup implements Serializable {

	static final long serialVersionUID = 3729780091441768983L;

	/**
	 * The current choice. This will be null if no Checkbox in the group is checked.
	 */
	Checkbox selectedCheckbox;

	/*
	 * This class is not itself a component.
	 */
	public CheckboxGroup() {
	}

	/**
	 * Gets the selected checkbox control in the group, or null if all checkboxes are unchecked.
	 * 
	 * @return the current Checkbox
	 */
	public Checkbox getSelectedCheckbox() {
		return selectedCheckbox;
	}

	/*
	 * Gets the current choice from this checkbox group.
	 * 
	 * @return the current Checkbox
	 */
	public Checkbox getCurrent() {
		return getSelectedCheckbox();
	}

	/**
	 * Sets the selected checkbox for this group to be the given checkbox. The checkbox must already
	 * belong to this group.
	 * 
	 * @param checkbox
	 *            the Checkbox to set as the current selection
	 */
	public void setSelectedCheckbox(Checkbox checkbox) {
		if (selectedCheckbox == checkbox)
			return;

		// Prevent setting selections not in this group
		if (checkbox != null && checkbox.getCheckboxGroup() != this)
			return;

		Checkbox oldSelection = selectedCheckbox;
		// The field is set before calling setState so the callback into updateSelectedCheckbox
		// sees the new selection and does not recurse.
		selectedCheckbox = checkbox;

		// Deselect the previous checkbox.
		if (oldSelection != null)
			oldSelection.setState(false);

		// Select the new checkbox.
		if (selectedCheckbox != null && !selectedCheckbox.getState())
			selectedCheckbox.setState(true);
	}

	/*
	 * Set the current choice from this check box group to be the given check box.
	 * 
	 * @param checkbox the Checkbox to set as the current choice
	 */
	public void setCurrent(Checkbox checkbox) {
		setSelectedCheckbox(checkbox);
	}

	/*
	 * Returns a string representation of the CheckboxGroup.
	 * 
	 * @return the class name and current selection
	 */
	public String toString() {
		return getClass().getName() + "[selectedCheckbox=" + getSelectedCheckbox() + ']'; //$NON-NLS-2$//$NON-NLS-1$
	}

	/**
	 * Called when a checkbox's state has changed. If it's selected, it becomes the selected
	 * checkbox in the group. Otherwise if it's the currently selected checkbox, there is no
	 * selection.
	 */
	void updateSelectedCheckbox(Checkbox checkbox, boolean state) {
		// Only the current selection clears the group when deselected; deselecting another member
		// leaves it unchanged.
		if (state)
			setSelectedCheckbox(checkbox);
		else if (checkbox == selectedCheckbox)
			selectedCheckbox = null;
	}
}

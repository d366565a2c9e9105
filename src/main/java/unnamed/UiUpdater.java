/*
 * Declares a single callback that asks its implementer to refresh the UI.
 */
package unnamed;

public abstract interface UiUpdater {
	abstract public void updateUI();
}

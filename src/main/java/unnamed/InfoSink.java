/*
 * Declares a callback that accepts an arbitrary information object through AddInfo.
 */
package unnamed;

public abstract interface InfoSink {
	abstract public void AddInfo(Object info);
}

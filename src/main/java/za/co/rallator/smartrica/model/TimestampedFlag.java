/*
 * Pairs an on/off flag with a long timestamp, starting false and zero. Setting one never updates
 * the other, so callers set the timestamp themselves when toggling.
 */
package za.co.rallator.smartrica.model;

import java.io.Serializable;

public final class TimestampedFlag implements Serializable {
	private boolean enabled;
	private long timestamp;

	public TimestampedFlag() {
		enabled = false;
		timestamp = 0L;
	}

	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final long getTimestamp() {
		return timestamp;
	}
}

/*
 * A single-method callback, so an implementation can be given as a lambda.
 */
package com.mivorio.dev230101.app315449;

/** Told when a photo of the index is tapped. */
public interface ClickListener {
	void openContent(int index);
}

/*
 * Empty serializable class with no fields or methods.
 */
package com.twitter.sdk.android.core.a;

import java.io.Serializable;

public class f implements Serializable
{
}

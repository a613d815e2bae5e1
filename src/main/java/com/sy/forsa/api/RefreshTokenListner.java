/*
 * Callback that RefreshToken notifies after a new token is stored.
 */
package com.sy.forsa.api;

public interface RefreshTokenListner
{
    public void Notify();
}

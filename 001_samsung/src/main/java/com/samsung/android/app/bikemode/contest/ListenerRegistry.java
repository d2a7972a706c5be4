/*
 * Keeps a process-wide static list of PointsListener objects, which notifyListeners calls in
 * registration order with an intention code. The copy-on-write list lets a listener add or remove
 * listeners during a callback without disturbing the loop, because the loop walks a snapshot.
 * Adding the same listener twice is ignored.
 */
package com.samsung.android.app.bikemode.contest;

import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerRegistry
{
    private static CopyOnWriteArrayList<PointsListener> listeners = new CopyOnWriteArrayList<>();
    public static void addListener(PointsListener listener)
    {
        if(!listeners.contains(listener))
        {
            listeners.add(listener);
        }
    }
    public static void removeListener(PointsListener listener)
    {
        if(listeners.contains(listener))
        {
            listeners.remove(listener);
        }
    }
    public static void notifyListeners(int intention)
    {
        // check if listeners array is not empty
        if(!listeners.isEmpty())
        {
            for (PointsListener listener:listeners)
            {
                listener.onPointsChanged(intention);
            }
        }
    }
}

/*
 * Integer codes used as the method argument of GUITaskManager's runners, passed on to doTask and
 * finishTask.
 */
package com.obbenor.hadrian.client.gui.util.worker;

public class TaskConstants {
    public final static int LOGON = 1;

    public final static int CREATE_BEAN = 2;

    public final static int UPDATE_BEAN = 3;

    public final static int DELETE_BEAN = 4;

    public final static int REFRESH = 5;

}

/*
 * Creates the database through its helper first, then attaches a new backup agent to the
 * application context. The context is given by calling ContextWrapper.attachBaseContext
 * reflectively, because the system does not start the agent here. The agent's files folder is then
 * checked after onCreate.
 */
package com.welrotor.diamondcoming.isavemoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import app.db.SaveMoneyDbHelper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The manifest's backup agent finds the database file by name in its files folder. */
@RunWith(RobolectricTestRunner.class)
public class TheBackupAgentTest {

    @Test
    public void agentIsDeclaredAndSeesTheDatabaseFile() {
        Context context = ApplicationProvider.getApplicationContext();
        assertEquals(TheBackupAgent.class.getName(), context.getApplicationInfo().backupAgentName);

        new SaveMoneyDbHelper(context).getWritableDatabase().close();
        TheBackupAgent agent = new TheBackupAgent();
        // attachBaseContext is protected, so reflection is used to give the agent the application
        // context that its getFilesDir call needs.
        ReflectionHelpers.callInstanceMethod(android.content.ContextWrapper.class, agent, "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, context));
        agent.onCreate();
        assertTrue(new File(agent.getFilesDir(), "IsaveMoney.db").isFile());
    }
}

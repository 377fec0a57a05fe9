/*
 * Launching LoginPass on a database with no rows must show the CPF field and a "Continuar" button,
 * and must keep the screen open.
 */
package com.dratara.remoptcoordinates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.widget.Button;
import android.widget.EditText;

import com.dratara.remoptcoordinates.activities.LoginPass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsCpfFieldAndButtonOnEmptyDatabase() {
        // Unlike the other test classes, nothing is inserted here, so the screen starts with no
        // saved login.
        LoginPass activity = Robolectric.buildActivity(LoginPass.class).setup().get();

        EditText cpf = (EditText) activity.findViewById(R.id.editText);
        Button button = (Button) activity.findViewById(R.id.button2);
        assertNotNull(cpf);
        assertEquals("Continuar", button.getText().toString());
        // With no login stored, the screen must not finish.
        assertFalse(activity.isFinishing());
    }
}

/*
 * Formats digit input live against a pattern where each # takes one character and any other
 * character is a fixed separator. createMaskWatcher strips the field's separators on each change,
 * rebuilds the text from the mask, and writes it back. The watcher keeps the last formatted digits
 * so that it can tell typing from deleting. applyPattern does the same fill once, with no deletion
 * handling, and isSeparator matches the same set of characters that stripFormatting removes.
 */
package com.dratara.remoptcoordinates.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public abstract class InputMasks {
    public static String cpfMask = "###.###.###-##";
    public static String phoneMask = "(##) #### #####";
    public static String cepMask = "#####-###";


    public static TextWatcher createMaskWatcher(final String mask, final EditText inputField) {
        return new TextWatcher() {

            // setText below fires onTextChanged again at once. That nested call sees ignoreChange
            // set, records the stripped text in lastText and clears the flag, so each edit is
            // formatted only once.
            boolean ignoreChange = false;
            String lastText = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = stripFormatting(s.toString());
                String maskedText = "";

                if (!ignoreChange) {
                    int k = 0;
                    for (int i = 0; i < mask.length(); i++) {
                        char c = mask.charAt(i);
                        if (c != '#') {
                            // Once every digit is used, trailing separators are skipped only when
                            // the digit count shrank. For example, deleting the 4 from 123.4 gives
                            // 123 instead of 123.
                            if (k == str.length() && str.length() < lastText.length()) {
                                continue;
                            }
                            maskedText = maskedText + c;
                        } else {
                            // Running out of digits makes charAt throw, which ends the fill; 1234
                            // in the CPF mask becomes 123.4.
                            try {
                                maskedText = maskedText + str.charAt(k);
                            } catch (Exception e) {
                                break;
                            }
                            k++;
                        }
                    }

                    // when the number of digits did not change, trailing separators are removed
                    // together with the character before them
                    if (maskedText.length() > 0) {
                        char nextFormat = maskedText.charAt(maskedText.length() - 1);

                        boolean formatCharNeeded = false;

                        // Backspacing over the dot in 123. leaves 123, the same digit count as
                        // before. The loop rebuilds 123., removes the dot, and the step below also
                        // removes the 3, leaving 12.
                        while (isSeparator(nextFormat) && str.length() == lastText.length()) {
                            maskedText = maskedText.substring(0, maskedText.length() - 1);
                            if (maskedText.length() == 0) break;
                            nextFormat = maskedText.charAt(maskedText.length() - 1);
                            formatCharNeeded = true;
                        }

                        if (maskedText.length() > 0 && formatCharNeeded) {
                            maskedText = maskedText.substring(0, maskedText.length() - 1);
                        }
                    }

                    ignoreChange = true;
                    inputField.setText(maskedText);
                    // Puts the cursor at the end, since the replaced text would otherwise move it.
                    inputField.setSelection(maskedText.length());
                } else {
                    lastText = str;
                    ignoreChange = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

    }

    public static String stripFormatting(String str) {
        String result = str.replaceAll("[.]", "");
        result = result.replaceAll("[-]", "");
        result = result.replaceAll("[/]", "");
        result = result.replaceAll("[(]", "");
        result = result.replaceAll("[)]", "");
        result = result.replaceAll(" ", "");
        result = result.replaceAll(",", "");
        return result;
    }

    /**
     * With cepMask and 12345678 this gives 12345-678; with only 123456 it stops at the first
     * missing digit and gives 12345-6.
     */
    public static String applyPattern(String maskString, String unmaskedString) {
        char[] mask = maskString.toCharArray();
        String maskedString = "";
        int k = 0;
        for (char c : mask) {
            if (c != '#') {
                maskedString += c;
            } else {
                try {
                    maskedString += unmaskedString.charAt(k);
                    k++;
                } catch (Exception e) {
                    break;
                }
            }
        }

        return maskedString;
    }

    public static boolean isSeparator(char chartoCheck) {
        return (chartoCheck == '.' || chartoCheck == '-' || chartoCheck == '/'
                || chartoCheck == '(' || chartoCheck == ')' || chartoCheck == ',' || chartoCheck == ' ');
    }
}

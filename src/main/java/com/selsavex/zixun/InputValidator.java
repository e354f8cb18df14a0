/*
 * Registers itself as a TextWatcher in the constructor, so observers hear about every edit with no
 * further setup. afterTextChanged notifies the observers with the Editable. An observer can then
 * call isValid, which checks the rules in the order they were added.
 */
package com.selsavex.zixun;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * Checks an EditText's text against its rules and tells its observers after every change.
 */
public class InputValidator extends Observable implements TextWatcher {
    private final EditText editText;
    /**
     * With no rules, isValid returns true for any text.
     */
    private final List<ValidationRule> rules = new ArrayList<>();

    public InputValidator(EditText editText) {
        this.editText = editText;
        editText.addTextChangedListener(this);
    }

    public void addRule(ValidationRule rule) {
        rules.add(rule);
    }

    /** True when the current text passes every rule. */
    public boolean isValid() {
        for (ValidationRule rule : rules) {
            // Reads the text again for each rule and stops at the first rule that fails.
            if (!rule.check(getText())) {
                return false;
            }
        }
        return true;
    }

    public CharSequence getText() {
        return editText.getText();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // setChanged must come first, because Observable.notifyObservers does nothing unless the
        // object is marked changed.
        setChanged();
        notifyObservers(s);
    }
}

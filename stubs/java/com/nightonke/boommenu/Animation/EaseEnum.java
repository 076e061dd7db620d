// Small stand-in for the unserved boommenu library, written from its callers.
package com.nightonke.boommenu.Animation;

public enum EaseEnum {
    EaseOutBack
}

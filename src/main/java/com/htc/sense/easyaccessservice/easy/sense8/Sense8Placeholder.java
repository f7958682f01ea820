/*
 * Keeps all Sense6Placeholder behavior unchanged; no members are added.
 */
package com.htc.sense.easyaccessservice.easy.sense8;

import com.htc.sense.easyaccessservice.easy.sense6.Sense6Placeholder;

public class Sense8Placeholder extends Sense6Placeholder {
}

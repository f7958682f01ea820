/*
 * Empty subclass that inherits all behaviour unchanged from EasySensorBuffer60.
 */
package com.htc.sense.easyaccessservice.easy.sense65;

import com.htc.sense.easyaccessservice.easy.sense6.EasySensorBuffer60;

public class EasySensorBuffer65 extends EasySensorBuffer60 {
}

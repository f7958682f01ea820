/*
 * Empty subclass that takes all its behaviour from the Sense 6 sensor buffer.
 */
package com.htc.sense.easyaccessservice.easy.sense81;

import com.htc.sense.easyaccessservice.easy.sense6.EasySensorBuffer60;

public class EasySensorBuffer81 extends EasySensorBuffer60 {
}

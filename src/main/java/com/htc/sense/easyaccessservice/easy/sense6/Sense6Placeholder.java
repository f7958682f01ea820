package com.htc.sense.easyaccessservice.easy.sense6;

/**
 * Empty base class of Sense8Placeholder.
 */
public class Sense6Placeholder {
}

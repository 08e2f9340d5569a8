package com.elviro.annetconsultation.dao;

/**
 * The doctors the user knows. The message handler only fetches it.
 */
public class DoctorCache {
}

/*
 * Stores each user's certification bean in CacheStore under "certification_" plus its user id and
 * reads it back by that id; for example, user "7" uses key "certification_7".
 */
package com.elviro.annetconsultation.data;

import com.elviro.annetconsultation.bean.UserCertificationBean;
import com.elviro.annetconsultation.xml.CacheStore;

/**
 * The certification state of each user.
 */
public class UserCertificationManager {

    public void saveCertification(UserCertificationBean certification) {
        CacheStore.put(certification, "certification_" + certification.getUserId());
    }

    public UserCertificationBean getCertification(String userId) {
        return (UserCertificationBean) CacheStore.get("certification_" + userId);
    }
}

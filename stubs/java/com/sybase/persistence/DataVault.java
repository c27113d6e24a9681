// Stand-in for the Sybase SDK's DataVault: the base of PrivateDataVault and home of its password
// policy. A lock timeout is in seconds; a retry limit of 0 means no limit.
package com.sybase.persistence;

public abstract class DataVault {

    public static class DVPasswordPolicy {
        private boolean isDefaultPasswordAllowed = true;
        private int minLength, minUniqueChars, retryLimit, lockTimeout, expirationDays;
        private boolean hasDigits, hasUpper, hasLower, hasSpecial;

        public boolean getIsDefaultPasswordAllowed() { return isDefaultPasswordAllowed; }
        public void setIsDefaultPasswordAllowed(boolean v) { isDefaultPasswordAllowed = v; }
        public int getMinLength() { return minLength; }
        public void setMinLength(int v) { minLength = v; }
        public boolean getIsDigitsRequired() { return hasDigits; }
        public void setIsDigitsRequired(boolean v) { hasDigits = v; }
        public boolean getIsUpperRequired() { return hasUpper; }
        public void setIsUpperRequired(boolean v) { hasUpper = v; }
        public boolean getIsLowerRequired() { return hasLower; }
        public void setIsLowerRequired(boolean v) { hasLower = v; }
        public boolean getIsSpecialRequired() { return hasSpecial; }
        public void setIsSpecialRequired(boolean v) { hasSpecial = v; }
        public int getMinUniqueChars() { return minUniqueChars; }
        public void setMinUniqueChars(int v) { minUniqueChars = v; }
        public int getRetryLimit() { return retryLimit; }
        public void setRetryLimit(int v) { retryLimit = v; }
        public int getLockTimeout() { return lockTimeout; }
        public void setLockTimeout(int v) { lockTimeout = v; }
        public int getExpirationDays() { return expirationDays; }
        public void setExpirationDays(int v) { expirationDays = v; }

        String toConfig() {
            return isDefaultPasswordAllowed + "," + minLength + "," + hasDigits + "," + hasUpper + ","
                    + hasLower + "," + hasSpecial + "," + minUniqueChars + "," + retryLimit + ","
                    + lockTimeout + "," + expirationDays;
        }

        static DVPasswordPolicy fromConfig(String s) {
            DVPasswordPolicy p = new DVPasswordPolicy();
            if (s == null) return p;
            String[] f = s.split(",");
            p.isDefaultPasswordAllowed = Boolean.parseBoolean(f[0]);
            p.minLength = Integer.parseInt(f[1]);
            p.hasDigits = Boolean.parseBoolean(f[2]);
            p.hasUpper = Boolean.parseBoolean(f[3]);
            p.hasLower = Boolean.parseBoolean(f[4]);
            p.hasSpecial = Boolean.parseBoolean(f[5]);
            p.minUniqueChars = Integer.parseInt(f[6]);
            p.retryLimit = Integer.parseInt(f[7]);
            p.lockTimeout = Integer.parseInt(f[8]);
            p.expirationDays = Integer.parseInt(f[9]);
            return p;
        }

        /** Throws codes 51-56 when the password breaks this policy; null is the default password. */
        void check(String pw) {
            if (pw == null) {
                if (!isDefaultPasswordAllowed) throw new DataVaultException("Default password not allowed", 50);
                return;
            }
            boolean digit = false, upper = false, lower = false, special = false;
            for (char c : pw.toCharArray()) {
                digit |= Character.isDigit(c);
                upper |= Character.isUpperCase(c);
                lower |= Character.isLowerCase(c);
                special |= !Character.isLetterOrDigit(c);
            }
            if (pw.length() < minLength) throw new DataVaultException("Password too short", 51);
            if (hasDigits && !digit) throw new DataVaultException("Password has no digit", 52);
            if (hasUpper && !upper) throw new DataVaultException("Password has no upper-case letter", 53);
            if (hasLower && !lower) throw new DataVaultException("Password has no lower-case letter", 54);
            if (hasSpecial && !special) throw new DataVaultException("Password has no special character", 55);
            if (pw.chars().distinct().count() < minUniqueChars)
                throw new DataVaultException("Password has too few unique characters", 56);
        }
    }
}

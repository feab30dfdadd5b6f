package com.obbenor.hadrian.common.util;

import com.obbenor.hadrian.api.LdapQueryDef;
import com.obbenor.hadrian.api.ServicePrincipalBindInfo;

import java.util.List;
import java.util.regex.Pattern;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;

/**
 * Checks the fields of an LDAP query definition: host, base DN, return and match attributes, URL
 * and the service principal that binds. A failing field throws a ValidationException that names it.
 */
public class LdapQueryDefValidator extends AbstractValidator {

    // this is for hostnames
    private Pattern nameValidator = Pattern.compile("[^ ,;]+");

    // an attribute type name or an OID, with optional options such as ;binary
    private Pattern attrValidator = Pattern.compile("([\\p{Alpha}][\\p{Alnum}\\-]*|\\d+(\\.\\d+)*)(;[\\p{Alnum}\\-]+)*");

    // match a schema, followed by an optional hostname and port, and finally an optional DN and query
    private Pattern urlValidator = Pattern.compile("\\s*(ldaps|ldap)://([\\w\\.\\-]+)?(:\\d+)?(/.*)?");

    public void validate(LdapQueryDef queryDef) {
        if (queryDef.getUrl() != null) {
            validateUrl(queryDef.getUrl());
        } else {
            validateHost(queryDef.getHost());
            validateBaseDn(queryDef.getBaseDn());
            validateReturnAttrs(queryDef.getReturnAttrs());
            validateMatchAttrs(queryDef.getMatchAttrs());
        }
        validateBindInfo(queryDef.getBindInfo());
    }

    public void validateHost(String host) {
        if (host == null || host.trim().equals(""))
            return; // might come through via the url
        doValidation(nameValidator, "host", host);
    }

    public void validateBaseDn(String baseDn) {
        validateDn("baseDn", baseDn);
    }

    public void validateReturnAttrs(List attrs) {
        validateAttrs("returnAttrs", attrs);
    }

    /** A match attribute is an attribute name and the value that it must have, such as cn={userid}. */
    public void validateMatchAttrs(List attrs) {
        if (attrs == null)
            return;
        for (Object attr : attrs) {
            int eq = (attr == null) ? -1 : attr.toString().indexOf('=');
            if (eq < 1)
                throw new ValidationException("matchAttrs", INVALID_FIELD, "Invalid matchAttrs");
            validateAttrs("matchAttrs", List.of(attr.toString().substring(0, eq)));
        }
    }

    public void validateUrl(String url) {
        validateLength("url", url);
        if (!checkVariableUsage("url", url)) {
            doValidation(urlValidator, "url", url);
        }
    }

    /** A principal, when given, must be a DN and come with a password. */
    public void validateBindInfo(ServicePrincipalBindInfo bindInfo) {
        if (bindInfo == null || bindInfo.getPrincipal() == null || bindInfo.getPrincipal().trim().equals(""))
            return;
        validateDn("principal", bindInfo.getPrincipal());
        String password = bindInfo.getPassword();
        if (password == null || password.equals(""))
            throw new ValidationException("password", INVALID_REQUIRED, "password is required");
    }

    void validateDn(String field, String dn) {
        if (dn == null || dn.trim().equals(""))
            return;
        validateLength(field, dn);
        if (checkVariableUsage(field, dn))
            return;
        try {
            new LdapName(dn);
        } catch (InvalidNameException e) {
            ValidationException ve = new ValidationException(field, INVALID_FIELD, "Invalid " + field);
            ve.setReason(e.getMessage());
            throw ve;
        }
    }

    void validateAttrs(String field, List attrs) {
        if (attrs == null)
            return;
        for (Object attr : attrs) {
            if (attr == null)
                throw new ValidationException(field, INVALID_FIELD, "Invalid " + field);
            String name = attr.toString().trim();
            validateLength(field, name);
            if (!attrValidator.matcher(name).matches())
                throw new ValidationException(field, INVALID_FIELD, "Invalid " + field);
        }
    }
}

package nl.nornemex.goforms.model;

/**
 * Result codes are exchanged by constant name, so renaming or removing a constant changes what can
 * be read back.
 */
public enum ResultCode
{
    OK, // //Alles is in orde
    NotLoggedIn, // //Niet ingelogd
    InvalidLogin, // //Onjuiste login gegevens
    TooMany,
    CredentialsTimedOut, // //Gebruikers gegevens te lang geleden gebruikt
    AdminRequired, // //Administrator login vereist
    FormExists, // //Formulier bestaat al
    NoSuchForm, // //Formulier bestaat niet
    NotEnoughRights, // //Onvoldoende rechten
    ConfigError,
    FormatError, // //Onjuiste XML gevonden
    DatabaseError, // //Er is een database fout opgetreden
    UserAllreadyExists, // //Gebruiker bestaat al
    UsergroupAllreadyExists, // //Groep bestaat al
    InvalidLicense, // //Ongeldige licentie code
    NotLinkedExternal,
    Error, // //Algemene fout
    AlreadyExists, // //Item bestaat al
    NotFound, // //Item niet gevonden
    NoDataAvailable, // //Geen data beschikbaar
    ErrorCopyData; // //Fout in CopyData

    private String elementName = "Result";

    /**
     * Exact, case-sensitive match on the constant name: "OK" gives OK, but "ok" gives null. Null
     * or an unknown name also returns null, where valueOf would throw.
     */
    public static ResultCode fromName(String name)
    {
        for (ResultCode result : ResultCode.values())
        {
            if (result.name().equals(name))
            {
                return result;
            }
        }

        return null;
    }
}

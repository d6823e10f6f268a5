package nl.nornemex.gomapforms.logic;

/*
Base type for formulas parsed from '@'-separated field names.
*/
public class FormulaSpec {
}

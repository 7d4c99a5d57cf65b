// Stand-in: replaces com.gprinter.command.EscCommand (Gprinter SDK). Only its ENABLE switch is used,
// by LabelCommand.addTear.
package com.gprinter.command;

public class EscCommand {

    public enum ENABLE {
        OFF("OFF"),
        ON("ON");

        private final String value;

        ENABLE(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}

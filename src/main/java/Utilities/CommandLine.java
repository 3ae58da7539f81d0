package Utilities;

import java.util.Arrays;

/**
 * The command line of the packages' starts, in SolbezaMain's shape: args[0] names the command, "-h"
 * after it prints the command's usage line, the flag/value pairs come in any order and backslashes
 * in their values become "/".
 */
public class CommandLine {

	/**
	 * commands holds one usage line a command: its name, then its flag/value pairs in the order of
	 * the method's arguments. Returns the values of the named command's flags in that order ("" for
	 * a flag not given), or null when there is nothing to run: then the list of commands, the usage
	 * line or the missing-arguments message has been printed.
	 */
	public static String[] CommandLine(String mainClass, String[] commands, String[] args) {
		// With only a command name, or nothing, the list of commands is printed. Asking for one
		// command's usage therefore needs "-h" after the name.
		if (args.length <= 1) {
			System.out.println("The available program options are: \n");
			for (String command : commands)
				System.out.println(mainClass + " " + command);
			return null;
		}
		for (String command : commands) {
			String[] usage = command.split(" ");
			// Matching is exact and case-sensitive. An unknown command falls through to the final
			// return null and prints nothing.
			if (!usage[0].equals(args[0]))
				continue;
			if (args[1].equals("-h")) {
				System.out.println(mainClass + " " + command + "\n");
				return null;
			}
			// Only the count of tokens is checked. A mistyped flag passes this check and leaves ""
			// in its slot.
			if (args.length != usage.length) {
				System.out.println(" Please input all the arguments");
				return null;
			}
			// A usage line with k flags has 2k + 1 tokens, so (2k + 1) / 2 gives k slots. The flag
			// at usage[j] (j = 1, 3, 5) goes to slot j / 2 = 0, 1, 2.
			String[] values = new String[usage.length / 2];
			Arrays.fill(values, "");
			for (int i = 1; i < args.length - 1; i = i + 2)
				for (int j = 1; j < usage.length - 1; j = j + 2)
					if (args[i].equals(usage[j]))
						values[j / 2] = args[i + 1].replaceAll("\\\\", "/");
			return values;
		}
		return null;
	}
}

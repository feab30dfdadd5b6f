<library name="newFlightSearch">
  <script src="newFlightSearch.js"/>
</library>

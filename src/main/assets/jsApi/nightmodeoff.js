(function(){var style=document.getElementById('nightmode_style');if(style){style.parentNode.removeChild(style);}})();
